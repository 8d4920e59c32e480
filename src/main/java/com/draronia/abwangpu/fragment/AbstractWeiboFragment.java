/*
 * Base status-list fragment. It inflates its layout with the options menu enabled, keeps the
 * activity as context, finds the list view once the activity is created, and then calls the
 * ensureView hook, which is empty here. A failed page load is passed to ErrorShow with an empty
 * message, so the toast text depends on the exception type.
 */
package com.draronia.abwangpu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Statuses;

import java.util.List;

public class AbstractWeiboFragment extends Fragment implements PageTaskListener<Statuses> {
	
	protected ListView mListView;
    protected View mRootView;
    protected Context mContext;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        setHasOptionsMenu(true);
        mRootView = inflater.inflate(R.layout.first_fragment, container, false);
        return mRootView;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        ensureView();
    }
    
    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
    }
	
	public void ensureView(){
		
	}

	/**
	 * Results are ignored here; only an error produces output.
	 */
	@Override
	public void onTaskCompelete(List<Statuses> rs, Exception e) {
		if (e != null) {
			ErrorShow.show(e,"");
		}
	}
}
