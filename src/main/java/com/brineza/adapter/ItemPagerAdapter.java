/*
 * Supplies a ViewPager with pages taken straight from the list given to the constructor, so page i
 * is list element i and the page count is the list size.
 */
package com.brineza.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Mod列表的分页适配器，第i页就是列表里的第i个Fragment
 */
public class ItemPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public ItemPagerAdapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
