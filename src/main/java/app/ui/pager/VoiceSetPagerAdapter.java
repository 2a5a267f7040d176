/*
 * Feeds a tabbed pager from a list of plain strings that serve as both tab titles and page keys.
 * Each page is a new WordTemplateListFragment given only its index, as the example_type int
 * argument, not the string itself.
 */
package app.ui.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.anchor.WordTemplateListFragment;

import java.util.List;

public final class VoiceSetPagerAdapter extends TabPagerAdapter<String> {
    public final Context appContext;

    public final List<String> channels;

    @Override
    @NotNull
    public androidx.fragment.app.Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("example_type", position);
        WordTemplateListFragment fragment = new WordTemplateListFragment();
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
        return channels.size() > position ? channels.get(position) : null;
    }

    @Override
    public boolean isSameKey(@Nullable String k1, @Nullable String k2) {
        return android.text.TextUtils.equals(k1, k2);
    }

    @Override
    public int getKeyPosition(@Nullable String item) {
        // List.indexOf compares with equals and returns the first match, so duplicate titles all
        // map to the first one's position; an absent title gives -1, and the page is reported as
        // removed.
        return channels.indexOf(item);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return channels.get(position);
    }

    public VoiceSetPagerAdapter(@NotNull FragmentManager fm, @NotNull android.content.Context context, @NotNull List<String> channels) {
        super(fm);
        this.channels = channels;
        this.appContext = context;
    }
}
