package com.brivonix.vega.android.util;

/**
 * A key with two children.
 * The key has been designed without order. This is equivalent to an undirected graph.
 * 
 * @param <First> The type of the first element
 * @param <Second> The type of the second element
 */
public class PairKey<First, Second>
{
	/** The first of the pair. */
	private final First first;
	
	/** The second of the pair. */
	private final Second second;

    /** Stored hash code for speedup */
    protected final int hash;
	
	public PairKey(First newFirst, Second newSecond)
	{
        // Null parts are rejected so hashCode and equals can call through without checks.
        if(newFirst == null || newSecond == null) throw new NullPointerException("PairKey can not be initialized by NULL");
		first = newFirst;
		second = newSecond;
        hash = createHashCode();
	}
	
	public First getFirst()
	{
		return first; 
	}
	
	public Second getSecond()
	{
		return second; 
	}

    @Override
	public int hashCode()
	{
        return hash;
	}

    /**
     * Generates the hash code.
     * @return
     */
    protected int createHashCode() {
        final int prime = 31;
        int firstHash = first.hashCode(), secondHash = second.hashCode();
        if(firstHash < secondHash)
        {
            int tmp = firstHash;
            firstHash = secondHash;
            secondHash = tmp;
        }
        int result = 1;
        result = prime * result + firstHash;
        result = prime * result + secondHash;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        
        PairKey<?, ?> other = (PairKey<?, ?>) obj;
        // Equal in either order, so {a, b} equals {b, a}; the element types need not match between
        // the two keys.
        if((first.equals(other.getFirst()) && second.equals(other.getSecond())) || (first.equals(other.getSecond()) && second.equals(other.getFirst()))) return true;
        return false;
    }

    @Override
    public String toString() {
        return "{"+first + ", " + second+"}";
    }
}
