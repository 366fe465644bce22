/*
 * Ordered list of visited page entries, oldest first, with the top at the end. Each entry carries
 * a URL and optionally a navigator. External entries mark windows opened outside the app, and
 * PathEntry entries also carry a list of paths. toString writes the stack as a JSON array holding
 * a URL per plain entry and a nested array of paths per PathEntry.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈
 */
public class PageStack {

    private ArrayList<Entry> entries = new ArrayList<>();

    public static class Entry {
        String url;
        PageNavigator navigator;
        boolean external = false; //是否为应用外的新窗口入栈
    }

    /**
     * A non-static inner class, so each PathEntry belongs to an enclosing PageStack instance; it
     * is created in pushWithPaths.
     */
    public class PathEntry extends Entry {
        ArrayList<String> paths;
    }

    public void push(String url, PageNavigator navigator) {
        Entry entry = new Entry();
        entry.url = url;
        entry.navigator = navigator;
        entries.add(entry);
    }

    /**
     * Consecutive external windows collapse into one entry: if the top is already external its URL
     * is replaced, except that an empty new URL keeps the old one.
     */
    public void pushExternal(String url) {
        if (peek() != null && peek().external) {
            //同一个外部页面只需要保留一个即可
            if (!TextUtils.isEmpty(url)) {
                peek().url = url;
            }
        } else {
            Entry entry = new Entry();
            entry.url = url;
            entry.navigator = null;
            entry.external = true;
            entries.add(entry);
        }
    }



    public void pushWithPaths(String url, ArrayList<String> paths, PageNavigator navigator) {
        PathEntry entry = new PathEntry();
        entry.paths = paths;
        entry.navigator = navigator;
        entry.url = url;
        entries.add(entry);
    }

    /**
     * Keeps the popped entry's URL but swaps in the new paths and navigator, so the top becomes a
     * PathEntry.
     */
    public void replaceTopWithPaths(ArrayList<String> paths, PageNavigator navigator) {
        Entry entry = pop();
        pushWithPaths(entry.url, paths, navigator);
    }

    public void replaceTop(String url, PageNavigator navigator) {
        pop();
        push(url, navigator);
    }

    public int size() {
        return entries.size();
    }

    /**
     * peek and peekPrevious return null when there are too few entries, whereas pop and getEntry
     * throw IndexOutOfBoundsException.
     */
    public Entry peek() {
        if (entries.isEmpty()) {
            return null;
        }
        return entries.get(entries.size() - 1);
    }

    public Entry peekPrevious() {
        if (entries.size() > 1) {
            return entries.get(entries.size() - 2);
        }
        return null;
    }

    public int indexOf(Entry entry) {
        return entries.indexOf(entry);
    }

    public Entry pop() {
        return entries.remove(entries.size() - 1);
    }

    /**
     * Throws on an empty stack; otherwise the root entry is kept and everything above it is
     * discarded.
     */
    public Entry keepOnlyFirst() {
        Entry entry = entries.remove(0);
        clear();
        entries.add(entry);
        return entry;
    }

    public void clear() {
        entries.clear();
    }

    public String getUrlAt(int index) {
        Entry entry = getEntry(index);
        if (entry != null) return entry.url;
        return null;
    }

    public Entry getEntry(int index) {
        return entries.get(index);
    }

    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for(Entry entry : entries) {
            // A PathEntry is written as its paths only, leaving out its url.
            if (entry instanceof PathEntry) {
                JSONArray pathArr = new JSONArray();
                for(String path : ((PathEntry) entry).paths) {
                    pathArr.add(path);
                }
                array.add(pathArr);
            } else {
                array.add(entry.url);
            }
        }
        return array.toJSONString();
    }

}
