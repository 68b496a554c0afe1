/*
 * Loads every element record from a string-array resource into an unmodifiable list, in the
 * array's order. Each record is an "@"-separated line parsed by ElementEntry, and the constructor
 * then resolves, by atomic number, a button view ID and a drawable ID for it, failing with an
 * exception when either resource is absent. The ID setters are package-private, so only this
 * loader fills them, and screens read the list and the resolved IDs.
 */
package net.jaldelia.android.elements.model;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.R;

/**
 * 周期表の元素データです。
 *
 */
public class ElementList {

    /**
     * Unmodifiable, so screens sharing one ElementList cannot change it; each entry's IDs are set
     * before the list is wrapped.
     */
    public final List<ElementEntry> elements;

    /**
     * コンストラクタです。
     * @param activity このクラスを利用するアクティビティです。
     */
    public ElementList(ElementsActivity activity) {
        String [] datasets = activity.getResources().getStringArray(R.array.strarr_elements);
        Resources r = activity.getResources();
        String buttonPrefix = r.getString(R.string.periodic_table_btn_prefix);
        String imgPrefix = r.getString(R.string.element_detail_img_prefix);
        String packageName = activity.getPackageName();

        List<ElementEntry> tempList = new ArrayList<ElementList.ElementEntry>(128);
        for ( int i = 0; i < datasets.length; i++ ) {
            ElementEntry entry = new ElementEntry(datasets[i]);
            // Resource names are the prefix plus the atomic number, so a line starting with 26
            // looks up prefix + "26" both as an id and as a drawable.
            int viewId = r.getIdentifier(buttonPrefix + entry.number, "id", packageName);
            // getIdentifier returns 0 when no resource has that name; the whole list then fails to
            // build instead of holding an entry without a button.
            if (viewId == 0) {
                throw new IllegalArgumentException(buttonPrefix + entry.number + " is not found!");
            }
            entry.setViewId(viewId);

            int imgId = r.getIdentifier(imgPrefix + entry.number , "drawable", packageName);
            if (imgId == 0) {
                throw new IllegalArgumentException(imgPrefix + entry.number + " is not found!");
            }
            entry.setDrawableId(imgId);

            tempList.add(entry);
        }

        elements = Collections.unmodifiableList(tempList);
    }

    /**
     * 元素データです。
     *
     */
    public static class ElementEntry {
        /** 原子番号 */
        public final int number;
        /** 元素記号 */
        public final String symbol;
        /** 元素名 */
        public final String elementName;
        /** 原子量 */
        public final String atomicMass;
        /** ブロック */
        public final String block;
        /** カテゴリ */
        public final String category;
        /** 族 */
        public final String groupNumber;
        /** 周期 */
        public final String periodNumber;
        /** 融点 */
        public final String meltingPoint;
        /** 沸点 */
        public final String boilingPoint;
        /** 密度 */
        public final String density;
        /** 発見年 */
        public final String discoveredYear;
        /** 発見者 */
        public final String discoverer;
        /** 表示色 */
        public final String colorCode;
        /** 説明 */
        public final String description;
        /** 画像ファイル名 */
        public final String imageName;
        /** 解説ページのURL */
        public final String wikiUrl;

        /**
         * Both IDs stay 0 until the ElementList constructor sets them.
         */
        private int viewId;
        private int drawableId;

        ElementEntry(String line) {
            // String.split drops trailing empty strings, so a line ending in empty fields yields a
            // shorter array and those fields fall back to "" through valueAt.
            String[] datas = line.split("@");
            // Field 0 must be an integer; an empty or non-numeric value throws
            // NumberFormatException out of the ElementList constructor.
            number = Integer.parseInt(datas[0]);
            symbol = valueAt(datas, 1, "");
            elementName = valueAt(datas, 2, "");
            atomicMass = valueAt(datas, 3, "");
            block = valueAt(datas, 4, "");
            category = valueAt(datas, 5, "");
            groupNumber = valueAt(datas, 6, "");
            periodNumber = valueAt(datas, 7, "");
            meltingPoint = valueAt(datas, 8, "");
            boilingPoint = valueAt(datas,9, "");
            density = valueAt(datas,10, "");
            discoveredYear = valueAt(datas,11, "");
            discoverer = valueAt(datas,12, "");
            colorCode = valueAt(datas,13, "");
            description = valueAt(datas,14, "");
            imageName = valueAt(datas,15, "");
            // wikiUrl comes from field 17, so a record needs at least 18 fields to have one.
            wikiUrl = valueAt(datas,17, "");
        }

        /**
         * Returns the default for any index past the end, e.g. a line of 5 fields gives "" for
         * index 5 and up.
         */
        private static String valueAt(String[] datas, int index, String defaultValue) {
            if (index < datas.length) {
                return datas[index];
            }
            return defaultValue;
        }

        void setViewId(int id) {
            this.viewId = id;
        }

        public int getViewId() {
            return viewId;
        }

        void setDrawableId(int id) {
            this.drawableId = id;
        }

        public int getDrawableId() {
            return drawableId;
        }
    }
}
