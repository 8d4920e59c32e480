/*
 * Builds a category tree in which each node knows its name, level and parent, and creates its
 * child list lazily. The constructor records only the parent link; a child appears under its
 * parent only after addSubCategory is called on that parent. toString renders the subtree rooted
 * at this node, one name per line, indented by depth.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private String mName;

    private int mLevel;

    private Category mParent;

    /**
     * Stays null until the first child is added, which is what isLeaf tests; getSubCategories
     * returns null for a leaf.
     */
    private List<Category> mSubCategories;

    public Category(String name, int level, Category parent) {
        mName = name;
        mLevel = level;
        mParent = parent;
    }

    public String getName() {
        return mName;
    }

    public int getLevel() {
        return mLevel;
    }

    public Category getParent() {
        return mParent;
    }

    public List<Category> getSubCategories() {
        return mSubCategories;
    }

    public void addSubCategory(Category sub) {
        if (mSubCategories == null)
            mSubCategories = new ArrayList<Category>();
        mSubCategories.add(sub);
    }

    public boolean isRoot() {
        return mParent == null;
    }

    public boolean isLeaf() {
        return mSubCategories == null;
    }

    /**
     * True only for a node with neither a parent nor any children.
     */
    public boolean isKeyword() {
        return mParent == null && mSubCategories == null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        print(sb, this, 0);
        return sb.toString();
    }

    /**
     * Works depth-first: it writes indent tabs, the name and a newline, then prints each child one
     * tab deeper. For example, root A with child B gives A, a newline, a tab, B and a newline.
     */
    private void print(StringBuilder sb, Category cate, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append("\t");
        }
        sb.append(cate.getName());
        sb.append("\n");
        if (!cate.isLeaf()) {
            indent++;
            List<Category> subs = cate.getSubCategories();
            for (int i = 0; i < subs.size(); i++) {
                print(sb, subs.get(i), indent);
            }
        }
    }
}
