/*
 * Feeds a tabbed pager from a list of example categories and uses each category's name as the page
 * key, which TabPagerAdapter compares to track pages when the list changes. Each page is a new
 * ExampleListFragment that carries its whole category entity, serialized under example_type.
 */
package app.ui.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.pridenix.convertvoice.entity.ExampleListEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.anchor.ExampleListFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ExamplePagerAdapter extends TabPagerAdapter<String> {
    public final Context appContext;

    public final List<ExampleListEntity> channels;

    @Override
    @NotNull
    public androidx.fragment.app.Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Passing the entity itself gives the fragment the category's data, not just its index.
        bundle.putSerializable("example_type", this.channels.get(position));
        ExampleListFragment fragment = new ExampleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.channels.size();
    }

    @Override
    @Nullable
    public String getKey(int position) {
        // Returns null when the position is at or past the list size, for example position 4 of a
        // 4-item list, instead of throwing.
        return this.channels.size() > position ? this.channels.get(position).getCate_name() : null;
    }

    @Override
    public boolean isSameKey(@Nullable String k1, @Nullable String k2) {
        return android.text.TextUtils.equals(k1, k2);
    }

    @Override
    public int getKeyPosition(@Nullable String item) {
        int n = this.channels.size();
        // The first category whose name equals item wins; when nothing matches, the -1 result
        // makes TabPagerAdapter report the page as no longer present.
        for (int i = 0; i < n; i++) {
            if (Intrinsics.areEqual(channels.get(i).getCate_name(), item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return this.channels.get(position).getCate_name();
    }

    public ExamplePagerAdapter(@NotNull FragmentManager fm, @NotNull android.content.Context context, @NotNull List<ExampleListEntity> channels) {
        super(fm);
        this.channels = channels;
        this.appContext = context;
    }
}
