/*
 * Holds styleable int arrays named styleableN and int positions named styleableNIndexK, whose
 * value is K. Each position is meant for the array with the same N. Every position shown is below
 * the length of that array, so none reads past the end. The positions are plain literals, not
 * computed from the arrays, so inserting or removing an array entry shifts later entries while the
 * positions stay the same. The class is abstract and has only static fields, so it is used through
 * those fields.
 */
package resourceids;

/**
 * Styleable attribute arrays, and the positions of single attributes within those arrays.
 */
public abstract class AttrResourceIds {
     /**
      * styleable5 has six entries, so valid positions run from 0 to 5. styleable5Index2 picks
      * 2130903245.
      */
     public static final int styleable5Index2 = 2;
     /**
      * styleable15 is the longest array, with 125 entries at positions 0 to 124. Position 0 picks
      * 16842839.
      */
     public static final int styleable15Index0 = 0;
     /**
      * styleable28 has 23 entries, and a named constant exists for each position from 0 to 22.
      * styleable28Index1 picks 16842766.
      */
     public static final int styleable28Index1 = 1;
     /**
      * These are compile-time constants, so Java copies their values into any class that reads
      * them. A class compiled against an old value keeps it until it is recompiled.
      */
     public static final int styleable5Index3 = 3;
     public static final int styleable15Index1 = 1;
     public static final int styleable28Index2 = 2;
     /**
      * styleable34 has five entries, with every position from 0 to 4 named. Index0 picks 16842930.
      */
     public static final int styleable34Index0 = 0;
     /**
      * styleable41 has three entries, and positions 0 to 2 are all named.
      */
     public static final int styleable41Index0 = 0;
     public static final int styleable5Index4 = 4;
     /**
      * styleable15Index84 picks the 85th entry, 2130903938.
      */
     public static final int styleable15Index84 = 84;
     public static final int styleable28Index3 = 3;
     public static final int styleable34Index1 = 1;
     public static final int styleable41Index1 = 1;
     public static final int styleable5Index5 = 5;
     /**
      * The run from Index114 to Index124 covers the last eleven entries of styleable15. It starts
      * at 2130904417 and ends at 2130904539.
      */
     public static final int styleable15Index114 = 114;
     public static final int styleable28Index4 = 4;
     public static final int styleable34Index2 = 2;
     public static final int styleable41Index2 = 2;
     public static final int styleable15Index115 = 115;
     public static final int styleable28Index5 = 5;
     public static final int styleable34Index3 = 3;
     public static final int styleable15Index116 = 116;
     public static final int styleable28Index6 = 6;
     public static final int styleable34Index4 = 4;
     /**
      * styleable42 holds 16842960, 16842994 and 16842995, and positions 0 to 2 are all named.
      */
     public static final int styleable42Index0 = 0;
     /**
      * styleable7 has eight entries with every position from 0 to 7 named. Index0 picks 16842994.
      */
     public static final int styleable7Index0 = 0;
     public static final int styleable15Index117 = 117;
     public static final int styleable28Index7 = 7;
     public static final int styleable42Index1 = 1;
     public static final int styleable7Index1 = 1;
     public static final int styleable15Index118 = 118;
     public static final int styleable28Index8 = 8;
     public static final int styleable42Index2 = 2;
     public static final int styleable7Index2 = 2;
     public static final int styleable15Index119 = 119;
     public static final int styleable28Index9 = 9;
     public static final int styleable7Index3 = 3;
     public static final int styleable15Index120 = 120;
     public static final int styleable28Index10 = 10;
     public static final int styleable7Index4 = 4;
     public static final int styleable15Index121 = 121;
     public static final int styleable28Index11 = 11;
     /**
      * styleable38 has 16 entries. The named positions are 0, 1, 2 and 10 through 15; Index10
      * picks 16843692.
      */
     public static final int styleable38Index0 = 0;
     public static final int styleable7Index5 = 5;
     public static final int styleable15Index122 = 122;
     public static final int styleable28Index12 = 12;
     public static final int styleable38Index1 = 1;
     public static final int styleable7Index6 = 6;
     public static final int styleable15Index123 = 123;
     public static final int styleable28Index13 = 13;
     public static final int styleable38Index2 = 2;
     public static final int styleable7Index7 = 7;
     public static final int styleable15Index124 = 124;
     public static final int styleable28Index14 = 14;
     public static final int styleable38Index10 = 10;
     public static final int styleable28Index15 = 15;
     public static final int styleable38Index11 = 11;
     /**
      * styleable16 has one entry, so position 0 is the only valid index.
      */
     public static final int styleable16Index0 = 0;
     public static final int styleable28Index16 = 16;
     public static final int styleable38Index12 = 12;
     public static final int styleable28Index17 = 17;
     public static final int styleable38Index13 = 13;
     public static final int styleable28Index18 = 18;
     public static final int styleable38Index14 = 14;
     /**
      * styleable11 has four entries, and the named positions are 1 to 3. Index1 picks 2130904096.
      */
     public static final int styleable11Index1 = 1;
     /**
      * styleable18 has four entries, and positions 0 to 3 are all named.
      */
     public static final int styleable18Index0 = 0;
     public static final int styleable28Index19 = 19;
     public static final int styleable38Index15 = 15;
     public static final int styleable11Index2 = 2;
     public static final int styleable18Index1 = 1;
     public static final int styleable28Index20 = 20;
     public static final int styleable11Index3 = 3;
     public static final int styleable18Index2 = 2;
     public static final int styleable28Index21 = 21;
     /**
      * styleable39 has 30 entries, with positions 0 and 2 through 29 named. Index29 picks the last
      * entry, 2130904280.
      */
     public static final int styleable39Index0 = 0;
     public static final int styleable18Index3 = 3;
     public static final int styleable28Index22 = 22;
     public static final int styleable39Index2 = 2;
     /**
      * styleable12 has four entries, and every position is named.
      */
     public static final int styleable12Index0 = 0;
     public static final int styleable39Index3 = 3;
     public static final int styleable12Index1 = 1;
     /**
      * styleable29 has nine entries, and the named positions are 1, 5, 7 and 8. Index8 picks the
      * last, 2130904128.
      */
     public static final int styleable29Index1 = 1;
     public static final int styleable39Index4 = 4;
     public static final int styleable12Index2 = 2;
     public static final int styleable29Index5 = 5;
     public static final int styleable39Index5 = 5;
     public static final int styleable12Index3 = 3;
     public static final int styleable29Index7 = 7;
     public static final int styleable39Index6 = 6;
     public static final int styleable29Index8 = 8;
     public static final int styleable39Index7 = 7;
     /**
      * styleable1 has 29 entries, and its named positions are spread out, for example 3 and then
      * 7. Index28 picks the last, 2130904281.
      */
     public static final int styleable1Index0 = 0;
     /**
      * styleable13 has seven entries with positions 0 to 6 all named.
      */
     public static final int styleable13Index0 = 0;
     public static final int styleable39Index8 = 8;
     public static final int styleable1Index1 = 1;
     public static final int styleable13Index1 = 1;
     /**
      * styleable24 has nine entries with positions 0 to 8 all named. Index5 picks 2130903469.
      */
     public static final int styleable24Index0 = 0;
     /**
      * styleable30 has three entries, and the named positions are 0 and 2.
      */
     public static final int styleable30Index0 = 0;
     public static final int styleable39Index9 = 9;
     public static final int styleable1Index2 = 2;
     public static final int styleable13Index2 = 2;
     public static final int styleable24Index1 = 1;
     public static final int styleable30Index2 = 2;
     public static final int styleable39Index10 = 10;
     public static final int styleable1Index3 = 3;
     public static final int styleable13Index3 = 3;
     public static final int styleable24Index2 = 2;
     public static final int styleable39Index11 = 11;
     public static final int styleable1Index7 = 7;
     public static final int styleable13Index4 = 4;
     public static final int styleable24Index3 = 3;
     public static final int styleable39Index12 = 12;
     public static final int styleable1Index9 = 9;
     public static final int styleable13Index5 = 5;
     public static final int styleable24Index4 = 4;
     /**
      * styleable32 has two entries, and both positions are named.
      */
     public static final int styleable32Index0 = 0;
     public static final int styleable39Index13 = 13;
     public static final int styleable1Index10 = 10;
     public static final int styleable13Index6 = 6;
     public static final int styleable24Index5 = 5;
     public static final int styleable32Index1 = 1;
     public static final int styleable39Index14 = 14;
     public static final int styleable1Index12 = 12;
     public static final int styleable24Index6 = 6;
     public static final int styleable39Index15 = 15;
     public static final int styleable1Index13 = 13;
     /**
      * styleable14 has 21 entries, with positions 1 to 14, 17 and 18 named. Index17 picks
      * 2130903713.
      */
     public static final int styleable14Index1 = 1;
     public static final int styleable24Index7 = 7;
     /**
      * styleable33 has 17 entries, and every position from 0 to 16 is named.
      */
     public static final int styleable33Index0 = 0;
     public static final int styleable39Index16 = 16;
     public static final int styleable1Index14 = 14;
     public static final int styleable14Index2 = 2;
     public static final int styleable24Index8 = 8;
     public static final int styleable33Index1 = 1;
     public static final int styleable39Index17 = 17;
     public static final int styleable1Index15 = 15;
     public static final int styleable14Index3 = 3;
     public static final int styleable33Index2 = 2;
     public static final int styleable39Index18 = 18;
     public static final int styleable1Index17 = 17;
     public static final int styleable14Index4 = 4;
     /**
      * styleable25 has four entries, with positions 0 and 3 named. Its first value, 16842931, is
      * also the only entry of styleable2.
      */
     public static final int styleable25Index0 = 0;
     public static final int styleable33Index3 = 3;
     public static final int styleable39Index19 = 19;
     public static final int styleable1Index20 = 20;
     public static final int styleable14Index5 = 5;
     public static final int styleable25Index3 = 3;
     public static final int styleable33Index4 = 4;
     public static final int styleable39Index20 = 20;
     public static final int styleable1Index22 = 22;
     public static final int styleable14Index6 = 6;
     public static final int styleable33Index5 = 5;
     public static final int styleable39Index21 = 21;
     public static final int styleable1Index25 = 25;
     public static final int styleable14Index7 = 7;
     /**
      * styleable26 has two entries, and both positions are named.
      */
     public static final int styleable26Index0 = 0;
     public static final int styleable33Index6 = 6;
     public static final int styleable39Index22 = 22;
     public static final int styleable1Index26 = 26;
     public static final int styleable14Index8 = 8;
     public static final int styleable26Index1 = 1;
     public static final int styleable33Index7 = 7;
     public static final int styleable39Index23 = 23;
     public static final int styleable1Index27 = 27;
     public static final int styleable14Index9 = 9;
     public static final int styleable33Index8 = 8;
     public static final int styleable39Index24 = 24;
     public static final int styleable1Index28 = 28;
     public static final int styleable14Index10 = 10;
     /**
      * styleable27 has six entries, with positions 0 to 5 all named.
      */
     public static final int styleable27Index0 = 0;
     public static final int styleable33Index9 = 9;
     public static final int styleable39Index25 = 25;
     public static final int styleable14Index11 = 11;
     public static final int styleable27Index1 = 1;
     public static final int styleable33Index10 = 10;
     public static final int styleable39Index26 = 26;
     /**
      * styleable2 holds a single value, so position 0 is its only index.
      */
     public static final int styleable2Index0 = 0;
     public static final int styleable14Index12 = 12;
     public static final int styleable27Index2 = 2;
     public static final int styleable33Index11 = 11;
     public static final int styleable39Index27 = 27;
     public static final int styleable14Index13 = 13;
     public static final int styleable27Index3 = 3;
     public static final int styleable33Index12 = 12;
     public static final int styleable39Index28 = 28;
     /**
      * styleable3 also holds a single value, 16843071.
      */
     public static final int styleable3Index0 = 0;
     public static final int styleable14Index14 = 14;
     public static final int styleable27Index4 = 4;
     public static final int styleable33Index13 = 13;
     public static final int styleable39Index29 = 29;
     public static final int styleable14Index17 = 17;
     public static final int styleable27Index5 = 5;
     public static final int styleable33Index14 = 14;
     public static final int styleable14Index18 = 18;
     public static final int styleable33Index15 = 15;
     /**
      * styleable40 has five entries, with positions 0 and 4 named. Index4 picks 2130904243.
      */
     public static final int styleable40Index0 = 0;
     public static final int styleable5Index0 = 0;
     public static final int styleable28Index0 = 0;
     public static final int styleable33Index16 = 16;
     public static final int styleable40Index4 = 4;


    /**
     * final fixes only the array reference. Entries can still be overwritten at run time, and
     * every reader of the field sees such a write. The values in this array run in ascending
     * order.
     */
    public static final int[] styleable1 = new int[]{2130903118, 2130903125, 2130903126, 2130903305, 2130903306,
            2130903307, 2130903308, 2130903309, 2130903310, 2130903352, 2130903468, 2130903469, 2130903507,
            2130903622, 2130903629, 2130903635, 2130903636, 2130903641, 2130903654, 2130903687, 2130903809,
            2130903911, 2130903979, 2130903997, 2130903998, 2130904134, 2130904138, 2130904267, 2130904281};
    /**
     * styleable2 and styleable3 each hold one entry, so only position 0 exists in them.
     */
    public static final int[] styleable2 = new int[]{16842931};
    public static final int[] styleable3 = new int[]{16843071};
    /**
     * An empty array asks for no attributes, so no position is valid in it.
     */
    public static final int[] styleable4 = new int[0];
    public static final int[] styleable5 = new int[]{2130903118, 2130903125, 2130903245, 2130903622, 2130904138,
            2130904281};
    public static final int[] styleable6 = new int[]{2130903533, 2130903660};
    public static final int[] styleable7 = new int[]{16842994, 2130903178, 2130903179, 2130903798, 2130903799,
            2130903905, 2130904078, 2130904082};
    /**
     * styleable8 and styleable35 hold the same six values in the same order. They are still
     * separate arrays, so a write to one does not appear in the other.
     */
    public static final int[] styleable8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleable9 = new int[]{16842960, 16843161};
    public static final int[] styleable10 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] styleable11 = new int[]{16843033, 2130904096, 2130904261, 2130904262};
    public static final int[] styleable12 = new int[]{16843074, 2130904257, 2130904258, 2130904259};
    public static final int[] styleable13 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    public static final int[] styleable14 = new int[]{16842804, 2130903112, 2130903113, 2130903114, 2130903115,
            2130903116, 2130903484, 2130903485, 2130903486, 2130903487, 2130903489, 2130903490, 2130903491,
            2130903492, 2130903566, 2130903599, 2130903608, 2130903713, 2130903789, 2130904191, 2130904240};
    /**
     * To count positions by hand, note that the first line holds five entries (0 to 4) and each
     * later line eight. The line starting 2130903802 therefore begins at 77, and position 84 is
     * its last value.
     */
    public static final int[] styleable15 = new int[]{16842839, 16842926, 2130903053, 2130903054, 2130903055,
            2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063,
            2130903064, 2130903065, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072,
            2130903073, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903079, 2130903080,
            2130903081, 2130903082, 2130903083, 2130903087, 2130903089, 2130903090, 2130903091, 2130903092,
            2130903111, 2130903152, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175, 2130903180,
            2130903181, 2130903197, 2130903209, 2130903258, 2130903259, 2130903260, 2130903262, 2130903263,
            2130903264, 2130903265, 2130903282, 2130903284, 2130903294, 2130903322, 2130903391, 2130903447,
            2130903451, 2130903472, 2130903477, 2130903496, 2130903497, 2130903503, 2130903504, 2130903506,
            2130903635, 2130903652, 2130903794, 2130903795, 2130903796, 2130903797, 2130903800, 2130903801,
            2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903938,
            2130903939, 2130903940, 2130903978, 2130903980, 2130904001, 2130904005, 2130904006, 2130904007,
            2130904037, 2130904040, 2130904042, 2130904043, 2130904093, 2130904094, 2130904150, 2130904214,
            2130904216, 2130904217, 2130904218, 2130904220, 2130904221, 2130904222, 2130904223, 2130904229,
            2130904230, 2130904283, 2130904284, 2130904286, 2130904287, 2130904417, 2130904530, 2130904531,
            2130904532, 2130904533, 2130904534, 2130904535, 2130904536, 2130904537, 2130904538, 2130904539};
    public static final int[] styleable16 = new int[]{2130903096};
    public static final int[] styleable17 = new int[]{16843173, 16843551, 2130903098};
    public static final int[] styleable18 = new int[]{16843015, 2130903176, 2130903182, 2130903183};
    public static final int[] styleable19 = new int[]{2130903108, 2130903109, 2130903135, 2130903257, 2130903488,
            2130903615, 2130904092, 2130904245};
    public static final int[] styleable20 = new int[]{2130903600, 2130903601, 2130903602, 2130903603, 2130903604,
            2130903605, 2130903606};
    public static final int[] styleable21 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903598,
            2130903607, 2130903608, 2130903609, 2130904312};
    public static final int[] styleable22 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleable23 = new int[]{16843173, 16844052};
    public static final int[] styleable24 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903469,
            2130903475, 2130903869, 2130904070};
    public static final int[] styleable25 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] styleable26 = new int[]{16843436, 16843437};
    public static final int[] styleable27 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * styleable28 starts with its 13 smaller values, and each of its positions has a named
     * constant. Inserting an entry here changes which value every later constant reads.
     */
    public static final int[] styleable28 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903066, 2130903084,
            2130903086, 2130903099, 2130903304, 2130903648, 2130903649, 2130903918, 2130904066, 2130904289};
    public static final int[] styleable29 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130903995, 2130904128};
    public static final int[] styleable30 = new int[]{16843126, 16843465, 2130903927};
    public static final int[] styleable31 = new int[]{2130904111};
    public static final int[] styleable32 = new int[]{2130903930, 2130903936};
    public static final int[] styleable33 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903238, 2130903297,
            2130903361, 2130903617, 2130903651, 2130903715, 2130903999, 2130904000, 2130904035, 2130904036,
            2130904133, 2130904142, 2130904470};
    public static final int[] styleable34 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903979};
    public static final int[] styleable35 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleable36 = new int[]{16843161};
    public static final int[] styleable37 = new int[]{16843044, 16843045, 16843074, 2130904077, 2130904095,
            2130904146, 2130904147, 2130904151, 2130904251, 2130904252, 2130904253, 2130904295, 2130904302,
            2130904303};
    public static final int[] styleable38 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903599, 2130903608, 2130904191,
            2130904240};
    /**
     * styleable39 spans six lines for 30 entries, and the last line holds only position 29.
     */
    public static final int[] styleable39 = new int[]{16842927, 16843072, 2130903177, 2130903246, 2130903247,
            2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903809, 2130903811,
            2130903862, 2130903870, 2130903908, 2130903909, 2130903979, 2130904134, 2130904136, 2130904137,
            2130904267, 2130904272, 2130904273, 2130904274, 2130904275, 2130904276, 2130904277, 2130904279,
            2130904280};
    /**
     * Of styleable40's five values, only the first and the last have named positions.
     */
    public static final int[] styleable40 = new int[]{16842752, 16842970, 2130903932, 2130903935, 2130904243};
    public static final int[] styleable41 = new int[]{16842964, 2130903127, 2130903128};
    public static final int[] styleable42 = new int[]{16842960, 16842994, 16842995};

}
