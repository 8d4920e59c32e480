/*
 * Lets a subclass host up to three lists in one pane, building each list's fragment and container
 * only the first time its index is selected. A tab click or check(index) reaches clickListener. On
 * first use it asks createFragment for a fragment, adds a FrameLayout carrying the matching idsArr
 * id to fragment_container, and commits the fragment into it. It then makes that container the
 * only visible one. initFragments must run before any selection, since clickListener reads
 * mTabsMap.
 */
package com.draronia.abwangpu.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.draronia.abwangpu.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 右边有多个列表数据的，可以采用本设计，用于case：简化切换不同的fragment
 */
public abstract class MultListFragmentActivity extends
        AbstractTabFragmentActivity {

    /**
     * 点击一个按钮,切换到一个列表
     */
    public interface OnButtonsClickListener {
        public void onClick(View view, int index);
    }

    private HashMap<Integer, Fragment> mFragmentsMap = new HashMap<Integer, Fragment>();
    private Fragment mCurrentFragment;
    public  static Integer[] idsArr = new Integer[] {
            R.id.fragment_list1, R.id.fragment_list2, R.id.fragment_list3 };
    /**
     * Keys 0 to 2 are pre-filled with null by initFragments; a null value means that index has no
     * container yet.
     */
    private HashMap<Integer,FrameLayout> mTabsMap;
    public abstract Fragment createFragment(int index);

    private OnButtonsClickListener clickListener = new OnButtonsClickListener() {
        List<Integer> idList = Arrays.asList(idsArr);

        // index must lie within idsArr, 0 to 2, and a negative index, as from an unknown button,
        // is ignored. If createFragment returns null no container is built and mCurrentFragment
        // becomes null.
        public void onClick(View view, int index) {
            if (index >= 0) {
                int viewId = idList.get(index);
                FrameLayout container = mTabsMap.get(index);
                if (container == null) {
                    Fragment fragment = createFragment(index);
                    if (fragment != null) {
                        mFragmentsMap.put(viewId, fragment);
                        FrameLayout frameLayout = createContainer(viewId);
                        mTabsMap.put(index, frameLayout);

                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // createContainer has already attached a FrameLayout with viewId as its
                        // id, so the transaction can find it as the fragment's parent.
                        ft.add(viewId, fragment);
                        ft.commit();
                    } else {
                        System.err.println("error");
                    }
                }
                mCurrentFragment = mFragmentsMap.get(viewId);
                showContainer(viewId);
            }
        }
    };

    @Override
    protected void initFragments() {
        mTabsMap = new HashMap<Integer, FrameLayout>();
        mTabsMap.put(0,null);
        mTabsMap.put(1,null);
        mTabsMap.put(2,null);
    }

    protected void ensureView() {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.weibo_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        if (R.id.refresh == item.getItemId()) {
            ensureView();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * The id set here is what ft.add and showContainer look up, so it must be the idsArr entry for
     * the index.
     */
    private FrameLayout createContainer(int viewId) {
        FrameLayout container = new FrameLayout(this);
        container.setId(viewId);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        ViewGroup lvWrap = (ViewGroup) findViewById(R.id.fragment_container);
        lvWrap.addView(container);
        return container;
    }

    private void showContainer(int viewId) {
        // Every built container is hidden, then only the chosen one shown; ids with no built
        // container yet return null and are skipped.
        for (int hide_id : idsArr) {
            View v = findViewById(hide_id);
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
        View v = findViewById(viewId);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects a list from code with a null view, for example to open a default list.
     */
    public void check(int index) {
        clickListener.onClick(null, index);
    }

    /**
     * Maps the clicked button to index 0 to 2 by its position among btn1 to btn3. Only the clicked
     * button keeps the tab background. A view that is not one of the three gives index -1, which
     * clickListener ignores.
     */
    public void onListSelectClick(View view) {
        Integer[] idsArr = new Integer[] { R.id.btn1, R.id.btn2, R.id.btn3 };
        List<Integer> ids = Arrays.asList(idsArr);
        int index = ids.indexOf(view.getId());

        for (int id : ids) {
            Button btn = (Button) findViewById(id);
            btn.setBackgroundDrawable(null);
            // Padding is set again after each background change because setting a background
            // drawable can replace a view's padding.
            btn.setPadding(8, 8, 8, 8);
        }

        view.setBackgroundResource(R.drawable.ic_bg_tab_btn);
        view.setPadding(8, 8, 8, 8);
        /**
         * 切换不同的列表视图
         */
        clickListener.onClick(view, index);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
