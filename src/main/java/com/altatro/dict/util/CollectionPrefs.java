/*
 * Small collection helpers, plus a pair of methods that store a list in the app's default
 * SharedPreferences as one comma-joined string and read it back. saveList writes each element's
 * string form joined by commas, and loadList splits that string on commas. The two must therefore
 * use the same key, and an element that itself contains a comma comes back as several entries. The
 * other helpers build ArrayLists and format a collection as a quoted, comma-separated string.
 */
package com.altatro.dict.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

public final class CollectionPrefs
{
    public static <E> ArrayList<E> newList()
    {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> listOf(final E... values)
    {
        // Capacity leaves about 10% plus 5 slots of headroom, e.g. 10 values give 10*110/100+5 =
        // 16.
        final int size = (values.length * 110 / 100) + 5;
        final ArrayList<E> list = new ArrayList<E>(size);
        Collections.addAll(list, values);
        return list;
    }

    public static String joinQuoted(final Collection<?> in)
    {
        if (isNotEmpty(in))
        {
            // Turns toString's [a, b] into 'a','b': strip the brackets, turn each comma into ',',
            // wrap the whole in quotes, then drop every space. Dropping spaces also removes spaces
            // inside elements. Null or empty input gives null rather than an empty string.
            return ("'" + in.toString().replaceAll("^\\[|\\]$", "").replaceAll(",", "','") + "'").replaceAll(
                    " ", "");
        }
        else
        {
            return null;
        }
    }

    public static boolean isNotEmpty(final Collection<?> collection)
    {
        return collection != null && collection.size() > 0;
    }

    static <T> ArrayList<T> toArrayList(final T[] t)
    {
        // Copies the array into a list sized exactly to it; a null array throws.
        final ArrayList<T> al = new ArrayList<T>(t.length);
        for (final T i : t)
        {
            al.add(i);
        }
        return al;
    }

    public static void saveList(Context context, String key, ArrayList<?> list)
    {
        try
        {
            // The key is removed and committed first, then the joined string is written with a
            // second synchronous commit. Exceptions are only printed, so a failure between the two
            // commits leaves the key absent.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                    .edit();

            editor.remove(key).commit();

            String ori = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(key, "");

            ori += " ------- " + TextUtils.join(",", list);
            editor.putString(key,
                    TextUtils.join(",", list)).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static <T> ArrayList<T> loadList(Context context, String key)
    {
        // A missing key reads as an empty string, which TextUtils.split turns into an empty array,
        // so the result is an empty list rather than one empty entry.
        ArrayList<T> results = new ArrayList<T>();
        try
        {

            String s = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(key, "");
            LinkedList<String> l = new LinkedList<String>(Arrays.asList(TextUtils.split(s, ",")));
            for (String t : l)
            {
                // The cast is unchecked: every element is a String whatever T is, so a caller
                // asking for another type gets a ClassCastException when it uses an element.
                results.add((T) t);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return results;
    }

}
