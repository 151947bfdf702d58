/*
 * Reads the raw emoji resource as UTF-8 text and returns its lines in order.
 */
package com.pritelin.main.explore.letter;

import android.content.Context;

import com.pritelin.start.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static List<String> getEmojiFile(Context context) {
        System.out.println("getEmoji");
        try {
            // 转化成string
            List<String> list = new ArrayList<String>();
			InputStream in = context.getResources().openRawResource(R.raw.emoji);
            BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));

            String str = null;
            try {
                // readLine strips line terminators, so each list entry is one line's text; an
                // empty resource yields an empty list.
                while ((str = br.readLine()) != null) {
                    list.add(str);
                }
            } finally {
                br.close();
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening, reading or closing throws IOException, so callers must handle
        // null.
        return null;
    }
}
