/*
 * Declares one callback, onEvent, which receives an integer event code and a Bundle of extra
 * details. It also declares the named int constants that implementers compare that code against.
 * The constants sit in loose runs (0 to 62, 101 to 107, 200 to 237) rather than in numeric order,
 * and a few numbers such as 60 and 236 are skipped.
 */
package taurus;

import android.os.Bundle;

/**
 * 事件码
 */
public interface EventCodes {

    /**
     * Fields in an interface are implicitly public static final, so any implementer can use these
     * names unqualified.
     */
    int CODE_23 = 23;
    int CODE_24 = 24;
    int CODE_25 = 25;
    int CODE_26 = 26;
    int CODE_27 = 27;
    int CODE_28 = 28;
    int CODE_29 = 29;
    int CODE_30 = 30;
    int CODE_31 = 31;
    int CODE_32 = 32;
    int CODE_33 = 33;
    int CODE_34 = 34;
    int CODE_35 = 35;
    int CODE_36 = 36;
    int CODE_37 = 37;
    int CODE_38 = 38;
    int CODE_39 = 39;
    int CODE_40 = 40;
    int CODE_41 = 41;
    int CODE_42 = 42;
    int CODE_43 = 43;
    int CODE_44 = 44;
    int CODE_47 = 47;

    int CODE_50 = 50;
    int CODE_45 = 45;

    int CODE_46 = 46;

    int CODE_204 = 204;

    int CODE_205 = 205;

    int CODE_206 = 206;

    int CODE_207 = 207;

    int CODE_208 = 208;

    int CODE_209 = 209;

    int CODE_210 = 210;

    int CODE_211 = 211;

    int CODE_212 = 212;

    int CODE_213 = 213;

    int CODE_214 = 214;

    int CODE_215 = 215;

    int CODE_216 = 216;

    int CODE_217 = 217;

    int CODE_218 = 218;

    int CODE_219 = 219;

    int CODE_220 = 220;

    int CODE_221 = 221;

    int CODE_222 = 222;

    int CODE_223 = 223;

    int CODE_224 = 224;

    int CODE_225 = 225;

    int CODE_226 = 226;

    int CODE_227 = 227;

    int CODE_228 = 228;

    int CODE_229 = 229;

    int CODE_57 = 57;

    int CODE_58 = 58;

    int CODE_59 = 59;

    int CODE_62 = 62;

    int CODE_48 = 48;

    int CODE_49 = 49;

    /**
     * Holds the same value as CODE_50, so the two names mean the same event and cannot both be
     * case labels in one switch.
     */
    int CODE_50_B = 50;

    int CODE_51 = 51;

    int CODE_52 = 52;

    int CODE_53 = 53;

    int CODE_54 = 54;

    int CODE_55 = 55;

    int CODE_56 = 56;

    /**
     * Same value as CODE_57; as with CODE_50_B, only one of the pair can be a case label in a
     * single switch.
     */
    int CODE_57_B = 57;

    int CODE_61 = 61;

    int CODE_101 = 101;
    int CODE_102 = 102;
    int CODE_103 = 103;
    int CODE_104 = 104;
    int CODE_105 = 105;
    int CODE_106 = 106;
    int CODE_107 = 107;

    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_202 = 202;
    int CODE_203 = 203;

    int CODE_230 = 230;

    int CODE_231 = 231;

    int CODE_232 = 232;

    int CODE_233 = 233;

    int CODE_234 = 234;

    int CODE_235 = 235;

    int CODE_237 = 237;

    int CODE_0 = 0;
    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;
    int CODE_9 = 9;
    int CODE_10 = 10;
    int CODE_11 = 11;
    int CODE_12 = 12;
    int CODE_13 = 13;
    int CODE_14 = 14;
    int CODE_15 = 15;
    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_18 = 18;
    int CODE_19 = 19;
    int CODE_20 = 20;
    int CODE_21 = 21;
    int CODE_22 = 22;

    /**
     * Nothing in the interface constrains options, so each implementation decides whether it
     * accepts a null Bundle and which keys it reads for a given code.
     */
    void onEvent(int event, Bundle options);
}
