/*
 * Builds a category tree and two category lists from an INI-style asset, once, during
 * construction. In the "all" section, the first line becomes the root and each later line hangs
 * under a parent chosen from how many leading tabs it has. Every tree node is indexed by name. The
 * "index" and "hot" sections list names looked up in that index, so they must come after "all" in
 * the file to resolve to tree nodes.
 */
package com.draronia.wbwangpu.persistant;

import android.content.Context;
import android.content.res.AssetManager;

import com.draronia.abwangpu.common.utils.SimpleIniConfigReader;
import com.draronia.abwangpu.common.utils.SimpleIniConfigReader.Data;
import com.draronia.abwangpu.common.utils.SimpleIniConfigReader.Tag;
import com.draronia.abwangpu.types.Category;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFactory {
    private static final String ASSET_FILE_NAME = "category";
    private List<Category> mIndexCategories = new ArrayList<Category>();
    private List<Category> mHotCategories = new ArrayList<Category>();
    private HashMap<String, Category> mCategoryMapper = new HashMap<String, Category>();
    private Category mRootCategory;

    public CategoryFactory(Context ctx) {
        loadFromAssets(ctx);
    }

    /**
     * Never returns null. A name that is not in the index gets a new parentless level-0 category
     * that is not stored, so two lookups of the same unknown name return different objects.
     */
    public Category findCategoryByName(String name) {
        Category category = mCategoryMapper.get(name);
        if (category == null) {
            return new Category(name, 0, null);
        }
        return category;
    }

    public Category getRootCategory() {
        return mRootCategory;
    }

    public List<Category> getHotCategories() {
        return mHotCategories;
    }

    public List<Category> getIndexCategories() {
        return mIndexCategories;
    }

    private void loadFromAssets(Context ctx) {
        AssetManager am = ctx.getAssets();
        SimpleIniConfigReader br = null;
        try {
            br = new SimpleIniConfigReader(am.open(ASSET_FILE_NAME));
            Data data = new Data();
            Tag tag = br.read(data);

            Category cur = null;
            Category parent = null;
            int cur_level = 0;

            while (tag != Tag.EOF) {
                if (tag == Tag.OTHER) {
                    if ("all".equals(data.mSection)) {
                        // The first "all" line becomes the root as written, with level 0, and
                        // cur_level stays 0.
                        if (mRootCategory == null) {
                            mRootCategory = new Category(data.mLine, 0, null);
                            cur = parent = mRootCategory;
                        } else {
                            // leading tabs give the nesting depth
                            int level = getLevel(data.mLine);
                            // Trace: after the root, "A" (0 tabs) equals cur_level 0, so its
                            // parent is the root. "\tB" is level 1 > 0, so its parent becomes A.
                            // "\t\tC" gets parent B. "\tD" is level 1 < 2, so parent moves from B
                            // up to A.
                            if (level > cur_level) {
                                parent = cur;
                            } else if (level < cur_level) {
                                parent = parent.getParent();
                            }
                            // substring(level) strips the leading tabs, so the stored names and
                            // map keys contain no tabs.
                            cur = new Category(data.mLine.substring(level), level, parent);
                            cur_level = level;
                            parent.addSubCategory(cur);
                        }
                        // A later category with the same name replaces the earlier one in the map,
                        // but both stay in the tree.
                        mCategoryMapper.put(cur.getName(), cur);
                    } else if ("index".equals(data.mSection)) {
                        mIndexCategories.add(findCategoryByName(data.mLine));
                    } else if ("hot".equals(data.mSection)) {
                        mHotCategories.add(findCategoryByName(data.mLine));
                    }
                }

                tag = br.read(data);
            }

        } catch (IOException e) {
            // A read failure stops parsing and keeps whatever was already built. If the asset
            // cannot be opened, the root stays null and the lists stay empty.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Counts only leading tab characters, so "\t\tX" gives 2; spaces do not count.
     */
    private int getLevel(String line) {
        int level = 0;

        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == '\t') {
                level++;
            } else {
                break;
            }
        }
        return level;
    }

}
