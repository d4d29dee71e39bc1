/*
 * Assigns int codes to named view and command slots by calling
 * SerialNumberGenerator.getInstance(key).next() once per field during class initialization. Java
 * runs these static initializers once, in textual order, so a field's value depends on how many
 * earlier fields call next() with the same key. This class makes 50 calls on the view key and 72
 * on the command key, and the last two fields reuse view codes instead of drawing new ones. None
 * of these fields are compile-time constants, so they can't be used as switch case labels, and the
 * first read of any of them runs every draw.
 */
package com.melvitia.ibeautystore.utils;

import com.melvitia.libary.utils.SerialNumberGenerator;

/**
 * Identifiers drawn in declaration order from the view and command serial number sequences.
 */
public class SerialNumberCodes {

    /**
     * Passed to getInstance by every view field. All of them use this one constant, so they always
     * request the same key.
     */
    private static final String serialViewKey = "serial_number_view";
    /**
     * Passed to getInstance by every numbered command field and by the five named command codes at
     * the end, exactly as spelled here.
     */
    private static final String serialCommandKey = "serial_number_commond";
    /**
     * First call to next() on the view key in this class, so it gets whatever that generator
     * returns first during initialization.
     */
    public static final int serialViewCode1 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * Second view-key call, made right after serialViewCode1's in textual order.
     */
    public static final int serialViewCode2 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode3 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode4 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode5 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode6 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode7 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode8 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode9 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode10 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode11 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode12 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 14th view-key call. commentListViewCode copies this value, so any reordering that changes
     * this draw changes both fields.
     */
    public static final int serialViewCode13 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode14 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode15 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode16 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode17 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode18 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode19 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode20 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode21 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode22 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode23 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode24 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode25 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode26 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode27 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode28 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode29 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode30 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode31 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode32 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode33 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode34 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode35 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode36 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode37 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode38 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode39 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode40 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode41 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode42 = SerialNumberGenerator.getInstance(serialViewKey).next();
    public static final int serialViewCode43 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 44th view-key call. serialCommandCodeJoin copies this value, so the two fields compare
     * equal.
     */
    public static final int serialViewCode44 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 45th view-key call, ending the first unbroken run of view fields. The remaining five view
     * codes are scattered among the command fields below.
     */
    public static final int serialViewCode45 = SerialNumberGenerator.getInstance(serialViewKey).next();

    /**
     * First call on the command key. These draws don't count toward the view-key order above,
     * because they pass the other key.
     */
    public static final int serialCommandCode1 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode2 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode3 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode4 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode5 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode6 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode7 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode8 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode9 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode10 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode11 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode12 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode13 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode14 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 15th command-key call. The view field on the next line sits between this one and
     * serialCommandCode16 only in the source, because it passes the other key.
     */
    public static final int serialCommandCode15 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 46th view-key call, even though 15 command fields precede it. Only earlier calls with
     * serialViewKey decide its place.
     */
    public static final int serialViewCode46 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 16th command-key call. It directly follows serialCommandCode15 in the command key's call
     * order.
     */
    public static final int serialCommandCode16 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 47th view-key call. Like serialViewCode46, it is ordered only among view-key calls.
     */
    public static final int serialViewCode47 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 17th command-key call. From here to serialCommandCode56, the command calls run with no view
     * field in between.
     */
    public static final int serialCommandCode17 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode18 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode19 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode20 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode21 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode22 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode23 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode24 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode25 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode26 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode27 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode28 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode29 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode30 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode31 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode32 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode33 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode34 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode35 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode36 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode37 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode38 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode39 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode40 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode41 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode42 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode43 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode44 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode45 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode46 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode47 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode48 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode49 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode50 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode51 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode52 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode53 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode54 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode55 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 56th command-key call, the last before the next view field.
     */
    public static final int serialCommandCode56 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 48th view-key call. Inserting a view field anywhere above this line would move this field
     * and every later view field one call back.
     */
    public static final int serialViewCode48 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 57th command-key call. A command field inserted anywhere above would likewise move this one
     * and all later command fields one call back.
     */
    public static final int serialCommandCode57 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode58 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode59 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode60 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode61 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode62 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode63 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode64 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode65 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    public static final int serialCommandCode66 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 67th command-key call, the last of the numbered command fields.
     */
    public static final int serialCommandCode67 = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 49th view-key call.
     */
    public static final int serialViewCode49 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 50th and last view-key call. No later field calls next() on the view key.
     */
    public static final int serialViewCode50 = SerialNumberGenerator.getInstance(serialViewKey).next();
    /**
     * 68th command-key call. It follows serialCommandCode67 directly in command order, because the
     * two fields in between pass the view key.
     */
    public static final int LOGIN_SUBMIT = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 69th command-key call.
     */
    public static final int FORGET_PWD = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 70th command-key call.
     */
    public static final int JOIN_US = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 71st command-key call.
     */
    public static final int SET_AREA = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * 72nd command-key call and the final call to next() in this class. The two fields after it
     * only copy earlier values.
     */
    public static final int SET_BUSINESS = SerialNumberGenerator.getInstance(serialCommandKey).next();
    /**
     * Plain copy of serialViewCode14, which textual order guarantees is already initialized, so
     * both always hold the same int and no generator call is made.
     */
    public static final int commentListViewCode = serialViewCode14;
    /**
     * Copies serialViewCode44, a view-key value, rather than drawing from the command key, so a
     * check against either field matches the same int.
     */
    public static final int serialCommandCodeJoin = serialViewCode44;

}
