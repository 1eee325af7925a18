/*
 * Looks up resource ids by name at run time. The single-id getters call Resources.getIdentifier
 * for one resource type within the context's package name, and they return 0 when no such resource
 * exists, so callers must check for 0. The two styleable helpers instead read static fields of the
 * imported R.styleable class by reflection, so they see that class's entries whatever the
 * context's package is.
 */
package com.peldevik.overseas.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.callevex.example.lib.R;

import java.lang.reflect.Field;

public class ResUtil {
    /**
     * For example, getLayoutId(ctx, "main") resolves layout/main in ctx's package. The getters
     * below differ only in the type string they pass.
     */
    public static int getLayoutId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "style", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDimenId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "color", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * Scans the public fields of R.styleable for one named exactly like name and returns its int[]
     * value. It returns null when nothing matches, when anything throws (for example a null name),
     * or when every matching field is inaccessible. The context argument is not used.
     */
    public static int[] getStylebleId(Context context, String name) {

        int[] result = null;
        try {

            Field[] fiArr = R.styleable.class.getFields();

            for (Field tempFiled : fiArr) {

                String fName = tempFiled.getName();

                // The break follows only a successful read, so an inaccessible match lets the loop
                // continue.
                if (name.equals(fName)) {
                    try {
                        result = (int[]) tempFiled.get(null);
                        break;
                    } catch (IllegalAccessException e) {

                    }
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }

        return result;

    }
    
	/**
	 * Reads the static field named tag and unboxes it as an Integer index. A null context, a
	 * missing field, or a field holding an int[] instead of an int all give 0. Since 0 is also a
	 * valid index, a failed lookup cannot be told apart from index 0.
	 */
	public static final int getStyleableIntArrayIndex(Context context, String tag){
		if(context == null)
			return 0;
			
		int i = 0;
		try {
			Field filed = R.styleable.class.getDeclaredField(tag);
			i = (Integer) filed.get(null);
        }catch (Throwable throwable) {}
        
        return i;
    }
}
