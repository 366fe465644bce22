/*
 * Finds exposable video widgets beneath a list item's view for a requested type key. loadVideos
 * first walks the Android view tree depth-first to the first FlattenView or
 * DXRootNativeFrameLayout. It then takes the root DXWidgetNode from that view and walks the widget
 * tree recursively, keeping nodes that are Exposable and instances of a class configured for the
 * key. The constructor's map is the only state, read by getKeys and matchesType. For flattened
 * nodes the reference node is returned in place of the flattened one.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamicx.view.DXRootNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * WidgetCollector — collects {@link Exposable} widgets from an {@link ExposeItem}'s view hierarchy,
 * keyed by expose-type strings.
 *
 * <p>The walk stops at two boundary classes:
 * <ol>
 *   <li>{@link FlattenView} — a flattened container,
 *       via {@link DXWidgetNode} accessed through {@link FlattenView#getFlattenWidgetNode()}.</li>
 *   <li>{@link DXRootNativeFrameLayout} — the root of a regular template,
 *       via {@link DXWidgetNode} accessed through the {@link DXWidgetNode#TAG_WIDGET_NODE} view tag.</li>
 * </ol>
 */
public class WidgetCollector implements VideoLoader<ExposeItem, Exposable> {

    /**
     * Maps each type key to the widget node classes that count as a match; a key absent from the
     * map matches nothing. The map reference is stored as given, so later changes to it are seen
     * here.
     */
    private final Map<String, List<Class<? extends DXWidgetNode>>> classesByType;

    public WidgetCollector(Map<String, List<Class<? extends DXWidgetNode>>> classesByType) {
        this.classesByType = classesByType;
    }

    /**
     * Returns the configured type keys.
     */
    @Override
    public Collection<String> getKeys() {
        // Returns the map's live key set, the same keys matchesType looks up.
        return classesByType.keySet();
    }

    /**
     * Locates the first widget boundary ({@link FlattenView} or {@link DXRootNativeFrameLayout})
     * below the item's view, then collects all matching widgets.
     *
     * @param item expose item — provides the container view
     * @param type expose type key
     * @return collected widgets; empty when no matches found;
     *         {@code null} when there is no view, no boundary view or no root widget node
     */
    @Override
    public List<Exposable> loadVideos(ExposeItem item, String type) {
        // A null view ends the lookup with null rather than an empty list, so callers can tell
        // "nothing to search" apart from "no matches".
        View v = item.getView();
        if (v == null) {
            return null;
        }

        // Walk the hierarchy to find the first boundary container
        // (FlattenView for flattened templates, DXRootNativeFrameLayout for regular templates).
        View elder = findViewOfTypes(v, new Class[]{
                FlattenView.class,
                DXRootNativeFrameLayout.class
        });

        if (elder == null) {
            return null;
        }

        // Extract the root DXWidgetNode from the boundary view.
        DXWidgetNode widgetNode = findWidgetNode(elder);
        // Null here means a boundary was found but carried no widget node, for example a
        // DXRootNativeFrameLayout whose TAG_WIDGET_NODE tag is unset or is not a DXWidgetNode.
        if (widgetNode == null) {
            return null;
        }

        // Collect widgets of the requested type by walking the DXWidgetNode tree directly.
        List<Exposable> collected = collectNodes(widgetNode, type);

        // Never null at this point; an unknown type key yields an empty list because matchesType
        // rejects every node.
        return collected;
    }

    /**
     * Walks the View hierarchy downward to find the first View matching any of the given types.
     *
     * @param view  root view to start searching from
     * @param types candidate View classes to match against
     * @return the first matching View, or {@code null} if none found
     */
    private View findViewOfTypes(View view, Class<?>[] types) {
        // The view itself is tested before its children, so a starting view that is already a
        // boundary is returned without descending.
        for (Class<?> type : types) {
            if (type.isInstance(view)) {
                return view;
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Depth-first, children in index order, first hit wins: a boundary nested deep in
            // child 0 beats a direct boundary child at index 1. Nothing below a found boundary is
            // examined.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                View found = findViewOfTypes(child, types);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Extracts the root {@link DXWidgetNode} from a boundary view.
     * <ul>
     *   <li>{@link FlattenView} — via {@link FlattenView#getFlattenWidgetNode()}</li>
     *   <li>otherwise — via the {@link DXWidgetNode#TAG_WIDGET_NODE} view tag</li>
     * </ul>
     */
    private DXWidgetNode findWidgetNode(View view) {
        // FlattenView is checked first, so a view that is both never reaches the tag lookup.
        if (view instanceof FlattenView) {
            return ((FlattenView) view).getFlattenWidgetNode();
        }

        // Any other boundary must carry its node in the TAG_WIDGET_NODE tag; a missing tag or an
        // object of another type gives null.
        Object tag = view.getTag(DXWidgetNode.TAG_WIDGET_NODE);
        if (tag instanceof DXWidgetNode) {
            return (DXWidgetNode) tag;
        }

        return null;
    }

    /**
     * Recursively collects the given node and all descendants that match the given type.
     *
     * @param node root node to start from
     * @param type expose type key
     * @return list of matched nodes
     */
    private List<Exposable> collectNodes(DXWidgetNode node, String type) {
        // Each call builds a fresh list and the parent appends its children's lists, giving
        // pre-order: a node comes before its descendants, and siblings stay in child order.
        List<Exposable> list = new ArrayList<>();
        if (matchesType(node, type)) {
            // For flattened nodes, expose the reference node instead of the flattened copy.
            if (FlattenUtils.isFlattenEnabled(node.getDXRuntimeContext().C())
                    && node.isFlatten()) {
                DXWidgetNode refNode = node.getReferenceNode();
                if (refNode != null) {
                    list.add((Exposable) refNode);
                }
            } else {
                list.add((Exposable) node);
            }
        }

        // A null child list marks a leaf; the list returned then holds at most this node's entry.
        List<DXWidgetNode> children = node.getChildren();
        if (children == null) {
            return list;
        }

        for (int i = 0; i < children.size(); i++) {
            DXWidgetNode child = children.get(i);
            List<Exposable> childResult = collectNodes(child, type);
            list.addAll(childResult);
        }

        return list;
    }

    /**
     * Returns true when the given object is an {@link Exposable} instance whose class matches
     * any of the configured classes for the given type.
     *
     * @param node object to check
     * @param type expose type key
     * @return true if node matches the requested type
     */
    private boolean matchesType(Object node, String type) {
        // The Exposable check runs before the class check, so a configured class whose instances
        // are not Exposable never matches. isInstance lets subclasses of a configured class match
        // too.
        List<Class<? extends DXWidgetNode>> classes = classesByType.get(type);
        if (!(node instanceof Exposable)) {
            return false;
        }

        if (classes == null) {
            return false;
        }

        for (Class<? extends DXWidgetNode> klass : classes) {
            if (klass.isInstance(node)) {
                return true;
            }
        }

        return false;
    }
}
