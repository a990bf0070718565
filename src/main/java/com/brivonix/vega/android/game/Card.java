/*
 * Names each card as a pair of CardRenderer kind and value. Fifty-two constants cover the four
 * kinds, grouped by the T, C, P and B prefixes, with values running 2 to A; EMPTY is the extra
 * constant. CardSettings resolves these constant names with Card.valueOf after upper-casing, so a
 * mapping value such as "t10" yields T10.
 */
package com.brivonix.vega.android.game;

import com.brivonix.vega.android.util.CardRenderer;

public enum Card
  {
    /**
     * EMPTY carries the same kind and value as T10, so getKind and getValue cannot tell them
     * apart; compare the constant itself. It is also ordinal 0, which shifts every other ordinal
     * up by one.
     */
    EMPTY(CardRenderer.Kind.CLUBS, CardRenderer.Value._10),
    /**
     * Each block runs 2 to 10, then J, Q, K and A, so within a block ordinal order follows value
     * order. T2 is ordinal 1, TA is 13 and C2 is 14.
     */
    T2(CardRenderer.Kind.CLUBS, CardRenderer.Value._2),
    T3(CardRenderer.Kind.CLUBS, CardRenderer.Value._3),
    T4(CardRenderer.Kind.CLUBS, CardRenderer.Value._4),
    T5(CardRenderer.Kind.CLUBS, CardRenderer.Value._5),
    T6(CardRenderer.Kind.CLUBS, CardRenderer.Value._6),
    T7(CardRenderer.Kind.CLUBS, CardRenderer.Value._7),
    T8(CardRenderer.Kind.CLUBS, CardRenderer.Value._8),
    T9(CardRenderer.Kind.CLUBS, CardRenderer.Value._9),
    T10(CardRenderer.Kind.CLUBS, CardRenderer.Value._10),
    TJ(CardRenderer.Kind.CLUBS, CardRenderer.Value._J),
    TQ(CardRenderer.Kind.CLUBS, CardRenderer.Value._Q),
    TK(CardRenderer.Kind.CLUBS, CardRenderer.Value._K),
    TA(CardRenderer.Kind.CLUBS, CardRenderer.Value._A),
    C2(CardRenderer.Kind.HEARTS, CardRenderer.Value._2),
    C3(CardRenderer.Kind.HEARTS, CardRenderer.Value._3),
    C4(CardRenderer.Kind.HEARTS, CardRenderer.Value._4),
    C5(CardRenderer.Kind.HEARTS, CardRenderer.Value._5),
    C6(CardRenderer.Kind.HEARTS, CardRenderer.Value._6),
    C7(CardRenderer.Kind.HEARTS, CardRenderer.Value._7),
    C8(CardRenderer.Kind.HEARTS, CardRenderer.Value._8),
    C9(CardRenderer.Kind.HEARTS, CardRenderer.Value._9),
    C10(CardRenderer.Kind.HEARTS, CardRenderer.Value._10),
    CJ(CardRenderer.Kind.HEARTS, CardRenderer.Value._J),
    CQ(CardRenderer.Kind.HEARTS, CardRenderer.Value._Q),
    CK(CardRenderer.Kind.HEARTS, CardRenderer.Value._K),
    CA(CardRenderer.Kind.HEARTS, CardRenderer.Value._A),
    P2(CardRenderer.Kind.SPADES, CardRenderer.Value._2),
    P3(CardRenderer.Kind.SPADES, CardRenderer.Value._3),
    P4(CardRenderer.Kind.SPADES, CardRenderer.Value._4),
    P5(CardRenderer.Kind.SPADES, CardRenderer.Value._5),
    P6(CardRenderer.Kind.SPADES, CardRenderer.Value._6),
    P7(CardRenderer.Kind.SPADES, CardRenderer.Value._7),
    P8(CardRenderer.Kind.SPADES, CardRenderer.Value._8),
    P9(CardRenderer.Kind.SPADES, CardRenderer.Value._9),
    P10(CardRenderer.Kind.SPADES, CardRenderer.Value._10),
    PJ(CardRenderer.Kind.SPADES, CardRenderer.Value._J),
    PQ(CardRenderer.Kind.SPADES, CardRenderer.Value._Q),
    PK(CardRenderer.Kind.SPADES, CardRenderer.Value._K),
    PA(CardRenderer.Kind.SPADES, CardRenderer.Value._A),
    B2(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._2),
    B3(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._3),
    B4(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._4),
    B5(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._5),
    B6(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._6),
    B7(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._7),
    B8(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._8),
    B9(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._9),
    B10(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._10),
    BJ(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._J),
    BQ(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._Q),
    BK(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._K),
    BA(CardRenderer.Kind.DIAMONDS, CardRenderer.Value._A);

    /**
     * Both fields are final and set once per constant, so each card's kind and value never change.
     */
    private final CardRenderer.Kind kind;
    private final CardRenderer.Value value;

    Card(CardRenderer.Kind kind, CardRenderer.Value value)
    {
      this.kind = kind;
      this.value = value;
    }

    public CardRenderer.Kind getKind()
    {
      return kind;
    }

    public CardRenderer.Value getValue()
    {
      return value;
    }
  }
