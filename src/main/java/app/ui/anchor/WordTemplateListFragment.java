/*
 * Fragment that fills a vertical list with fifteen placeholder rows, "1" through "15", wires
 * pull-to-refresh and load-more to the shared handlers that only end their animations, and toasts
 * the position of a tapped row. View lookups go through a per-fragment map from view id to View.
 * The map is created on first use and emptied in onDestroyView, so lookups after a view is
 * recreated search the new root view.
 */
package app.ui.anchor;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.VoiceSetAdapter;
import app.ui.base.BaseFragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pridenix.convertvoice.R;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public final class WordTemplateListFragment extends BaseFragment {
    /**
     * Keys are boxed view ids; stays null until the first _$_findCachedViewById call.
     */
    public HashMap _$_findViewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_word_template_list;
    }

    @Override
    public void initView(@Nullable FrameLayout frameLayout, @Nullable Bundle bundle) {
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnRefreshListener(RefreshListener.INSTANCE);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnLoadMoreListener(LoadMoreListener.INSTANCE);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvList);
        // The host activity is the context for the layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        VoiceSetAdapter wordTemplateAdapter = new VoiceSetAdapter();
        recyclerView.setAdapter(wordTemplateAdapter);
        wordTemplateAdapter.setOnItemClickListener(ItemClickListener.INSTANCE);
        // Rows are plain strings, so the adapter receives "1", "2", … "15".
        ArrayList items = new ArrayList();
        for (int i = 1; i <= 15; i++) {
            items.add("" + i);
        }
        // setList hands the whole list to the adapter in one call after the click listener is set.
        wordTemplateAdapter.setList(items);
    }

    @Override
    public void errorRetry() {
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView drops references to the destroyed hierarchy, so a
        // recreated view is not served stale views.
        _$_clearFindViewByIdCache();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // With no root view, before creation or after destruction, null is returned and
            // nothing is cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            // A null result from findViewById is stored too, but get then returns null, so that id
            // is searched again on the next call.
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
