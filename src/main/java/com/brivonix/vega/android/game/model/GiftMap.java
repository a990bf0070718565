/*
 * Holds a fixed catalogue of gifts, built once when the class is initialised, and the layout that
 * groups them into tabs. The static block calls putGift for each entry, which builds a Gift and
 * stores it in GIFT_MAP under its id, and getGiftById looks entries up by that id. Separately,
 * getTabs returns rows of gift ids, one row per tab in display order, and getTabKeys returns
 * string resource ids whose positions match those rows. The map is written only during class
 * initialisation; after that this class only reads it.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.GiftDuration;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class GiftMap {

    private static final Logger logger = LoggerFactory.createLogger(GiftMap.class);

    /**
     * Duration sentinel passed as the time count for gifts that do not expire, and every such
     * entry pairs it with a null GiftDuration unit. For example, putGift(29, ..., FOREVER, null,
     * ...) yields getDurationTime() == -1 and getDurationUnit() == null, so a caller must test for
     * this value before using the unit.
     */
    public static final int FOREVER = -1;

    /**
     * Keyed by gift id, and a repeated id in putGift replaces the earlier entry because
     * HashMap.put overwrites. HashMap keeps no order, so the order of putGift calls affects
     * neither lookups nor display; display order comes from the tab arrays. The map is not
     * synchronized, and concurrent reads rely on every write happening inside class
     * initialisation, which the JVM finishes before any thread can use the class.
     */
    private static Map<Integer, Gift> GIFT_MAP = new HashMap<Integer, Gift>();

    static {

        // Arguments are id, name, price, duration count, duration unit and currency. A timed entry
        // gives a count plus a unit, such as 5 with GiftDuration.MINUTE or 1 with
        // GiftDuration.MONTH. Within a group the calls run by price rather than by id, so id 2
        // (10000) comes after ids 3 to 5 (100 and 500).
        putGift(1, "MCGiftFlowers01", 100L, 5, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(3, "MCGiftFlowers03", 100L, 5, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(4, "MCGiftFlowers04", 500L, 10, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(5, "MCGiftFlowers05", 500L, 10, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(2, "MCGiftFlowers02", 10000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(6, "MCGiftFlowers06", 15000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(7, "MCGiftFlowers07", 15000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(8, "MCGiftFlowers08", 30000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(9, "MCGiftFlowers09", 30000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(10, "MCGiftFlowers10", 60000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(12, "MCGiftFlowers12", 60000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(11, "MCGiftFlowers11", 100000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);

        // Ids 18 and 19, like 46 and 85 to 94, appear in vipTabs but not in tabs, so only the VIP
        // layout shows them.
        putGift(18, "MCGiftDrink06", 0L, FOREVER, null, GameCurrency.GOLD);
        putGift(19, "MCGiftDrink07", 0L, FOREVER, null, GameCurrency.GOLD);

        putGift(15, "MCGiftDrink03", 100L, 5, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(16, "MCGiftDrink04", 500L, 10, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(17, "MCGiftDrink05", 15000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(21, "MCGiftAppetizers02", 15000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(22, "MCGiftAppetizers03", 15000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(24, "MCGiftAppetizers05", 15000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(13, "MCGiftDrink01", 30000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(14, "MCGiftDrink02", 30000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(23, "MCGiftAppetizers04", 30000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(25, "MCGiftAppetizers06", 30000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);
        putGift(20, "MCGiftAppetizers01", 55000L, 1, GiftDuration.MONTH, GameCurrency.CHIPS);

        putGift(26, "MCGiftPlush1", 100L, 5, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(27, "MCGiftPlush2", 100L, 5, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(28, "MCGiftPlush3", 500L, 10, GiftDuration.MINUTE, GameCurrency.CHIPS);
        // From here the toy group has no time limit, and tab row 2 lists 31 before 30, so on
        // screen the tab row decides the order and these calls do not.
        putGift(29, "MCGiftPlush4", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(30, "MCGiftPlush5", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(31, "MCGiftPlush6", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(32, "MCGiftPlush7", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(33, "MCGiftPlush8", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(34, "MCGiftPlush9", 100000L, FOREVER, null, GameCurrency.CHIPS);

        // Id 46 is the only VIP-only entry in the misc group, and vipTabs puts it second in row 3.
        putGift(46, "MCGiftMisc12", 0L, FOREVER, null, GameCurrency.GOLD);

        putGift(35, "MCGiftMisc01", 100L, 5, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(41, "MCGiftMisc07", 100L, 5, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(48, "MCGiftMisc14", 500L, 10, GiftDuration.MINUTE, GameCurrency.CHIPS);
        putGift(61, "MCGiftMisc27", 1000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(64, "MCGiftMisc30", 1000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(36, "MCGiftMisc02", 15000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(42, "MCGiftMisc08", 15000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(59, "MCGiftMisc25", 15000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(63, "MCGiftMisc29", 27500L, FOREVER, null, GameCurrency.CHIPS);
        putGift(37, "MCGiftMisc03", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(38, "MCGiftMisc04", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(39, "MCGiftMisc05", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(40, "MCGiftMisc06", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(43, "MCGiftMisc09", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(44, "MCGiftMisc10", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(49, "MCGiftMisc15", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(50, "MCGiftMisc16", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(53, "MCGiftMisc19", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(54, "MCGiftMisc20", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(56, "MCGiftMisc22", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(57, "MCGiftMisc23", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(66, "MCGiftMisc32", 30000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(45, "MCGiftMisc11", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(55, "MCGiftMisc21", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(58, "MCGiftMisc24", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(60, "MCGiftMisc26", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(65, "MCGiftMisc31", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(67, "MCGiftMisc33", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(68, "MCGiftMisc34", 60000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(69, "MCGiftMisc35", 60000L, FOREVER, null, GameCurrency.CHIPS);

        putGift(47, "MCGiftMisc13", 100000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(51, "MCGiftMisc17", 100000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(52, "MCGiftMisc18", 100000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(62, "MCGiftMisc28", 100000L, FOREVER, null, GameCurrency.CHIPS);

        //
        // Flag
        //

        putGift(70, "MCFlagAustria", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(71, "MCFlagEstonia", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(72, "MCFlagGB", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(73, "MCFlagGermany", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(74, "MCFlagLatvia", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(75, "MCFlagLithuania", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(76, "MCFlagPoland", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(77, "MCFlagRussia", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(78, "MCFlagUkraine", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(79, "MCFlagUSA", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(80, "MCFlagCanada", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(81, "MCFlagBelarus", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(82, "MCFlagEgypt", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(83, "MCFlagTurkey", 5000L, FOREVER, null, GameCurrency.CHIPS);
        putGift(84, "MCFlagFrance", 5000L, FOREVER, null, GameCurrency.CHIPS);
        // Id 110 is added after the other flags, but both layouts place it between 77 and 78 in
        // row 4.
        putGift(110, "MCFlagHungary", 5000L, FOREVER, null, GameCurrency.CHIPS);

        //
        // VIP
        //
        putGift(85, "MCVipGift6", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(86, "MCVipGift7", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(87, "MCVipGift10", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(88, "MCVipGift4", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(89, "MCVipGift5", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(90, "MCVipGift8", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(91, "MCVipGift9", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(92, "MCVipGift11", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(93, "MCVipGift12", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(94, "MCVipGift13", 0L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);

        // Ids 95 to 108 and 111 to 130 appear in neither tabs nor vipTabs, so within this class
        // only getGiftById returns them.
        putGift(95, "MCVipGiftNY01", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(96, "MCVipGiftNY02", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(97, "MCVipGiftNY03", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(98, "MCVipGiftNY04", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(99, "MCVipGiftNY05", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(100, "MCVipGiftNY06", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(101, "MCVipGiftNY07", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(102, "MCVipGiftNY08", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(103, "MCVipGiftNY09", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(104, "MCVipGiftNY10", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(105, "MCVipGiftNY11", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(106, "MCVipGiftNY12", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(107, "MCVipGiftNY13", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(108, "MCVipGiftNY14", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);

        putGift(111, "MCLoveGift01", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(112, "MCLoveGift02", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(113, "MCLoveGift03", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(114, "MCLoveGift04", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(115, "MCLoveGift05", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(116, "MCLoveGift06", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(117, "MCLoveGift07", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(118, "MCLoveGift08", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(119, "MCLoveGift09", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(120, "MCLoveGift10", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(121, "MCLoveGift11", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(122, "MCLoveGift12", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(123, "MCLoveGift13", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(124, "MCLoveGift14", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(125, "MCLoveGift15", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(126, "MCLoveGift16", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(127, "MCLoveGift17", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(128, "MCLoveGift18", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(129, "MCLoveGift19", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);
        putGift(130, "MCLoveGift20", 100L, 5, GiftDuration.MINUTE, GameCurrency.GOLD);

        // Id 109 is also in no tab row, so it too is reached only by id.
        putGift(109, "MCHB", 100L, FOREVER, null, GameCurrency.CHIPS);

        // Negative ids are ordinary map keys, and they appear in no tab row. The id -1 here is a
        // key, separate from FOREVER, which is passed as the duration even though it has the same
        // value.
        putGift(-1, "MCVipGift1", 0L, FOREVER, null, GameCurrency.GOLD);
        putGift(-2, "MCVipGift2", 0L, FOREVER, null, GameCurrency.GOLD);
        putGift(-3, "MCVipGift3", 0L, FOREVER, null, GameCurrency.GOLD);
    }

    /**
     * Mutable holder for one catalogue entry. The constructor sets only id and name, so until the
     * setters run, price and durationTime are 0 and durationUnit and currency are null; putGift
     * sets all of them. getGiftById hands out the stored instance, so a setter called on a
     * returned Gift changes the entry that every later lookup sees.
     */
    public static class Gift {

        private int id;
        private String name;
        private int durationTime;
        private GiftDuration durationUnit;
        private long price;
        private GameCurrency currency;

        public Gift(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Changes only the field. The map key under which the gift was stored stays the old id, so
         * getGiftById still finds the gift by its old id.
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * Sets count and unit in one call, and nothing checks that they match. The catalogue
         * entries pair FOREVER with null and positive counts with a unit.
         */
        public void setDuration(int durationTime, GiftDuration durationUnit) {
            this.durationTime = durationTime;
            this.durationUnit = durationUnit;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public void setCurrency(GameCurrency currency) {
            this.currency = currency;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public int getDurationTime() {
            return durationTime;
        }

        public GiftDuration getDurationUnit() {
            return durationUnit;
        }

        public long getPrice() {
            return price;
        }

        public GameCurrency getCurrency() {
            return currency;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Builds a fully populated Gift and stores it under id. It is called only from the static
     * block, so every entry exists before any lookup.
     */
    private static void putGift(int id, String name, long price, int duration, GiftDuration durUnit, GameCurrency gameCurrency) {
        Gift gift = new Gift(id, name);
        gift.setPrice(price);
        gift.setCurrency(gameCurrency);
        gift.setDuration(duration, durUnit);
        GIFT_MAP.put(id, gift);
    }

    /**
     * Returns null for an id with no entry, such as 0 or 131, while every id listed in tabs or
     * vipTabs has an entry. The int is boxed to Integer for the lookup.
     */
    public static Gift getGiftById(int id) {
        return GIFT_MAP.get(id);
    }

    /**
     * Default tab layout, in which each row holds one tab's gift ids in display order and row i is
     * labelled by tabKeys[i]. Row 0 lists 1, 3, 4 and 5 before 2, so the gifts priced 100 and 500
     * show ahead of the one priced 10000.
     */
    private static final int[][] tabs = {
            {1, 3, 4, 5, 2, 6, 7, 8, 9, 10, 12, 11},

            {15, 16, 17, 21, 22, 24, 13, 14, 23, 25, 20},

            {26, 27, 28, 29, 31, 30, 32, 33, 34},

            {35, 41, 48, 61, 64, 36, 42, 59, 63, 37, 38, 39, 40, 43, 44, 49, 50, 53, 54, 56, 57, 66, 45, 55, 58, 60, 65, 67, 68, 69, 47, 51, 52, 62},

            {70, 71, 72, 73, 74, 75, 76, 77, 110, 78, 79, 80, 81, 82, 83, 84}
    };

    /**
     * VIP layout with the same five rows. Rows 0 and 4 equal those in tabs, and rows 1 to 3 are
     * the tabs rows with the VIP-only ids 18, 19, 46 and 85 to 94 inserted. Adding a row to one
     * array but not the other, or without a matching tabKeys entry, breaks the index match.
     */
    private static final int[][] vipTabs = {
            {1, 3, 4, 5, 2, 6, 7, 8, 9, 10, 12, 11},

            {18, 19, 85, 15, 86, 16, 17, 21, 87, 22, 24, 13, 14, 23, 25, 20},

            {26, 27, 28, 88, 29, 31, 30, 89, 32, 33, 34},

            {35, 46, 41, 48, 61, 90, 64, 36, 91, 42, 59, 92, 63, 37, 93, 38, 39, 94, 40, 43, 44, 49, 50, 53, 54, 56, 57, 66, 45, 55, 58, 60, 65, 67, 68, 69, 47, 51, 52, 62},

            {70, 71, 72, 73, 74, 75, 76, 77, 110, 78, 79, 80, 81, 82, 83, 84}
    };

    /**
     * Android string resource ids naming the tabs, index-aligned with the rows of both layouts:
     * five keys for five rows.
     */
    private static final int[] tabKeys = {
            R.string.btn_gift_flowers, R.string.btn_gift_snacks_drinks, R.string.btn_gift_toys, R.string.btn_gift_misc, R.string.btn_gift_flags
    };

    /**
     * Returns the stored array, not a copy, so any write to a row is seen by every later caller in
     * that mode.
     */
    public static int[][] getTabs(boolean vip) {
        return vip ? vipTabs : tabs;
    }

    /**
     * Returns the stored array, and index i labels row i of whichever layout getTabs returned.
     */
    public static int[] getTabKeys() {
        return tabKeys;
    }

}
