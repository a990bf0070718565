package com.brivonix.vega.android.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Comparator;

/**
 * A small utility class to handle simple pairs.
 *
 *
 * @param <First> The type of the first element
 * @param <Second> The type of the second element
 */
public class Pair<First, Second> implements Comparable<Pair<First, Second>>, Serializable
{
	/** The serial version uid */
	private static final long serialVersionUID = 1L;

	/** The first of the pair. */
	private First first;
	
	/** The second of the pair. */
	private Second second;

    /** Stored hash code for speedup */
    protected int hash;
	
	/** Comparator to define a comparison method. */
	private Comparator<Pair<First, Second>> comparator;
	
	public Pair(First newFirst, Second newSecond)
	{
		first = newFirst;
		second = newSecond;
        // The hash is worked out here and again on deserialization; the fields never change, so it stays valid.
        hash = hashCode(newFirst, newSecond);
	}
	
	public Pair(First newFirst, Second newSecond, Comparator<Pair<First, Second>> newComparator)
	{
		this(newFirst, newSecond);
		comparator = newComparator;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		hash = hashCode(first, second);
	}
	
	public final First getFirst()
	{
		return first; 
	}
	
	public final Second getSecond()
	{
		return second; 
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(Pair<First, Second> o)
	{
		if (comparator != null) return comparator.compare(this, o);
		int res = 0;
		if (first != null) res = ((Comparable<First>)first).compareTo(o.first);
		else res = o.first == null ? 0 : -1;
		if (res == 0)
		{
			if (second != null) res = ((Comparable<Second>)second).compareTo(o.second);
			else res = o.second == null ? 0 : -1;
		}
		return res;
	}

    @Override
    public int hashCode() {
        return hash;
    }

    /**
     * Compute the hash code of the given object.
     * @param first The first part of the pair.
     * @param second The second part of the pair.
     */
    protected int hashCode(First first, Second second) {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		return result;
	}

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        // The comparator plays no part in equality or the hash, so pairs ordered differently can
        // still be equal.
        if(getClass() != obj.getClass()) return false;
        
        @SuppressWarnings("unchecked")
        Pair<First, Second> other = (Pair<First, Second>) obj;
        if(first == null) {
            if(other.first != null) return false;
        } else if(!first.equals(other.first)) return false;

        if(second == null) {
            if(other.second != null) return false;
        } else if(!second.equals(other.second)) return false;

        return true;
    }

    @Override
    public String toString() {
        return "{"+first + ", " + second+"}";
    }
}
