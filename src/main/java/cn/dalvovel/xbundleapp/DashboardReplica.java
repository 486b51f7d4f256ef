/*
 * Builds the pick-and-preview state for a shared dashboard scheme from a values map holding
 * "snapshot", "resolved" and "digest". The constructor chooses the target board, marks items as
 * unavailable, and preselects the rest. A matching draft and then an unfinished saved progress
 * file can each replace that selection, and the later one wins. selectedItems filters the item
 * list by selection and availability. toBoard turns that filtered list into the ImageLoader
 * display model. upToDateBundles reports the downloaded bundles that satisfy the selected items'
 * versions.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import app.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分享方案的展示/挑选形状；draft 是用户逐项选择的临时选集。
 */
public final class DashboardReplica
{
	public final Context context;
	public final String shareId;
	public final Map data;
	public final Map snapshot;
	public final Map board;
	/**
	 * Holds the snapshot's "items" list, or y4.s_2.a when that entry is missing or is not a List;
	 * each element is read as a Map.
	 */
	public final List items;
	public final Map resolved;
	public final Map widgets;
	public final String boardId;
	/**
	 * Computed once in the constructor from the chosen target board.
	 */
	public final boolean boardEmpty;
	/**
	 * Insertion-ordered, so it follows item order until a draft or saved progress replaces it with
	 * their key order.
	 */
	public final LinkedHashSet selectedKeys;
	/**
	 * Maps an item key to a reason string. It is seeded from resolved "unavailable", and the
	 * constructor adds local conflicts.
	 */
	public final LinkedHashMap unavailable;
	public Set bundleIds;
	/**
	 * Stays null unless a saved progress file for this share and digest, not marked complete, is
	 * found.
	 */
	public LinkedHashMap progress;
	
	public DashboardReplica(Context ctx, String key, Map values)
	{
		context = ctx;
		shareId = key;
		data = values;
		snapshot = ReplicaManager.asMap(values.get("snapshot"));
        board = ReplicaManager.asMap(snapshot.get("board"));
        Object obj = snapshot.get("items");
        List list = obj instanceof List ? (List)obj : null;
        items = list == null ? y4.s_2.a : list;
        resolved = ReplicaManager.asMap(values.get("resolved"));
        widgets = ReplicaManager.asMap(resolved.get("widgets"));
        Map draft = ReplicaManager.readDraft(ctx, "dashboard-replica-draft.json");
        
        Object draftBoard;
        String str;
        // The draft's board is used only when the draft's "id" matches this key under M4.j_2.a and
        // its boardId is a String; otherwise the active board is used.
        if (M4.j_2.a(draft.get("id"), key) && (draftBoard = draft.get("boardId")) instanceof String)
        {
            str = (String)draftBoard;
        } else
        {
            str = null;
        }
        if (str == null)
        {
            DashboardStore dashboardstore = DashboardStore.INSTANCE;
            str = DashboardStore.getActiveBoard().boardId;
        }
        boardId = str;
        DashboardStore dashboardstore = DashboardStore.INSTANCE;
        boardEmpty = DashboardStore.getBoardItems(boardId).isEmpty();
        selectedKeys = new LinkedHashSet<>();
        unavailable = y4.w_2.P0(ReplicaManager.asMap(resolved.get("unavailable")));
        bundleIds = y4.u_2.a;
        // An invalid snapshot throws IllegalStateException before any item is examined.
        if (!ReplicaManager.isValidDashboard(snapshot))
        {
            throw new IllegalStateException("Check failed.");
        }
        for (Map item : (List<Map>) items)
        {
            String itemKey = String.valueOf(item.get("key"));
            BundleInfo bundleinfo = BundleRepo.findBundle(String.valueOf(item.get("bundle")));
            // A bundle that exists locally with any origin other than DOWNLOADED marks the item
            // "local_origin_conflict". A bundle not found at all leaves the item eligible.
            if (bundleinfo != null && bundleinfo.origin != BundleOrigin.DOWNLOADED)
            {
                unavailable.put(itemKey, "local_origin_conflict");
            }
            // Example: with items a (listed unavailable), b and c, the default selection is {b,
            // c}.
            if (!unavailable.containsKey(itemKey))
            {
                selectedKeys.add(itemKey);
            }
        }

        Map draft1 = ReplicaManager.readDraft(context, "dashboard-replica-draft.json");
        // A draft for this share replaces the default selection outright. A missing or non-list
        // "keys" entry leaves it empty. Draft keys are not checked against unavailable here;
        // selectedItems filters them later.
        if (M4.j_2.a(draft1.get("id"), shareId))
        {
            selectedKeys.clear();
            Object draftKeys = draft1.get("keys");
            Iterable iterable = draftKeys instanceof List ? (List)draftKeys : null;
            if (iterable != null)
            {
                for (Object o : iterable)
                {
                    selectedKeys.add(String.valueOf(o));
                }
            }
        }
        
        ArrayList arraylist = new ArrayList<>(y4.m_2.a0(items, 10));
        for (Map item : (Iterable<Map>) items)
        {
            arraylist.add(String.valueOf(item.get("bundle")));
        }
        // Reads the selection as it stands at this point, so the saved-progress override below
        // does not affect bundleIds.
        bundleIds = y4.A_2.u0(y4.k_2.N0(arraylist), upToDateBundles());

        Map map = ReplicaManager.readDraft(context, "dashboard-replica-" + shareId + ".json");
        // Resumes only when shareId and digest both match and "complete" is not TRUE; a finished
        // run or a changed digest leaves the selection as set above.
        if (M4.j_2.a(map.get("shareId"), shareId) && M4.j_2.a(map.get("digest"), data.get("digest")) && !M4.j_2.a(map.get("complete"), Boolean.TRUE))
        {
            progress = y4.w_2.P0(map);
            selectedKeys.clear();
            Object savedKeys = map.get("keys");
            Iterable iterable = savedKeys instanceof List ? (List)savedKeys : null;
            if (iterable != null)
            {
                for (Object o : iterable)
                {
                    selectedKeys.add(String.valueOf(o));
                }
            }
        }
	}
	
	/**
	 * 方案里选中的项转成受控展示模型，参数取自 replica 自己的 resolved。
	 */
	public final ImageLoader toBoard()
	{
		ArrayList selected = selectedItems();
		ArrayList arraylist2 = new ArrayList<>(y4.m_2.a0(selected, 10));
		for (Map item : (ArrayList<Map>) selected)
		{
			String bundle = String.valueOf(item.get("bundle"));
			String widget = String.valueOf(item.get("widget"));
			com.google.gson.Gson gson = ReplicaManager.gson;
			int layout = ReplicaManager.asInt(item.get("layout"));
			String widgetKey = org.bouncycastle.jcajce.provider.digest.a_2.d(bundle, "/", widget);
			Map widgetInfo = ReplicaManager.asMap(widgets.get(widgetKey));
			String title = ReplicaManager.localizedTitle(context, widget, widgetInfo);
			Map params = ReplicaManager.asMap(item.get("params"));
			// Every param value is stringified, for example 3 becomes "3" and a null value becomes
			// "null".
			LinkedHashMap linkedhashmap = new LinkedHashMap<>(y4.w_2.F0(params.size()));
			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet())
			{
				linkedhashmap.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			arraylist2.add(new BoardItem(bundle, widget, layout, title, linkedhashmap));
		}
		// For example, shareId "abc" gives the board id "replica:abc".
		String id = "replica:".concat(shareId);
		String name = String.valueOf(board.get("name"));
		ArrayList arraylist1 = new ArrayList<>(y4.m_2.a0(arraylist2, 10));
		for (BoardItem boarditem : (ArrayList<BoardItem>) arraylist2)
		{
			arraylist1.add(boarditem.bundle);
		}
		List bundles = y4.k_2.i0(arraylist1);
		ViewInfo viewinfo = new ViewInfo(id, 1, name, "", arraylist2, bundles);
		ArrayList states = new ArrayList<>(y4.m_2.a0(arraylist2, 10));
		for (BoardItem boarditem : (ArrayList<BoardItem>) arraylist2)
		{
			// Each item state is built from the item's key and params with the flag false.
			states.add(new CredentialEntry2(boarditem.key(), boarditem.params, false));
		}
		java.util.List empty = y4.s_2.a;
		ParseResult header = new ParseResult(viewinfo.title, empty, empty);
		ResolvedView content = new ResolvedView(viewinfo, states, empty);
		Map bundleMap = ReplicaManager.asMap(resolved.get("bundles"));
		String region = String.valueOf(resolved.get("region"));
		return new ImageLoader(header, content, bundleMap, region, y4.t_2.a);
	}
       
	/**
	 * Keeps item order and keeps an item only if its key is selected and not unavailable, so draft
	 * keys naming unavailable items are dropped here.
	 */
	public final ArrayList selectedItems()
	{
		ArrayList arraylist = new ArrayList<>();
		Iterator iterator = items.iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			Object obj = iterator.next();
			Map map = (Map)obj;
			if(selectedKeys.contains(String.valueOf(map.get("key"))) && !unavailable.containsKey(String.valueOf(map.get("key"))))
				arraylist.add(obj);
		} while(true);
		return arraylist;
	}
      
	/**
	 * 已下载且版本满足所有选中项的 bundle。
	 */
	public final Set upToDateBundles()
	{
		// A DOWNLOADED bundle is kept unless some selected item for it needs a higher "version".
		// Example: installed version 3 with items needing 2 and 4 is skipped. A bundle with no
		// selected items is kept. selectedItems is recomputed for each bundle.
		Iterable iterable = BundleRepo.bundles;
		ArrayList arraylist = new ArrayList<>();
		outer:
		for (Object obj : iterable)
		{
			BundleInfo bundleinfo = (BundleInfo)obj;
			if (bundleinfo.origin == BundleOrigin.DOWNLOADED)
			{
				ArrayList arraylist1 = selectedItems();
				ArrayList arraylist2 = new ArrayList<>();
				for (Object item : arraylist1)
				{
					if (M4.j_2.a(((Map)item).get("bundle"), bundleinfo.bundleId))
						arraylist2.add(item);
				}
				if (!arraylist2.isEmpty())
				{
					for (Map map : (ArrayList<Map>) arraylist2)
					{
						if (ReplicaManager.asInt(map.get("version")) > bundleinfo.version)
							continue outer;
					}
				}
				arraylist.add(bundleinfo);
			}
		}
          
		ArrayList arraylist3 = new ArrayList<>(y4.m_2.a0(arraylist, 10));
		for (BundleInfo bundleinfo1 : (ArrayList<BundleInfo>) arraylist)
		{
			arraylist3.add(bundleinfo1.bundleId);
		}
		return y4.k_2.N0(arraylist3);
	}
}
