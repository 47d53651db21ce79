/*
 * Presents the teams of a GroupList in two ways: grouped, for lookups by asset, and as one sorted
 * flat list with lower-cased names for text search. getAllItems builds the flat list and the
 * parallel lower-case lists lazily on its first call, and search reads those lists by a shared
 * index.
 */
package pellemex.inc.pak.flag.face.paintrepo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import pellemex.inc.pak.flag.face.sort.NameComparator;
import pellemex.inc.pak.flag.face.data.team.GroupList;
import pellemex.inc.pak.flag.face.data.team.ItemGroup;
import pellemex.inc.pak.flag.face.data.model.Team;

public class TeamCatalog {
    
    private GroupList groups;
    private ArrayList<Team> items;
    private ArrayList<String> lowerDisplayNames;
    private ArrayList<String> lowerNames;
    private int size;
    
    public TeamCatalog(JSONObject json) {
        groups = new GroupList(json);
    }
    
    public ArrayList<Team> getAllItems(){
        // lowerDisplayNames, lowerNames and size exist only after this first call. Before it, search
        // finds nothing, or returns null for a null query.
        if(items==null) {
            items = new ArrayList<Team>();
            for(int i=0,groupCount=groups.getCount();i<groupCount;i++){
                // Groups are flattened in order; a team listed in two groups is added twice, as
                // separate objects.
                items.addAll(groups.getGroup(i).getItems());
            }
            // Sort before filling the lower-case lists, so index i refers to the same team in
            // items, lowerNames and lowerDisplayNames.
            Collections.sort(items, new NameComparator());
            int itemCount=items.size();
            lowerDisplayNames = new ArrayList<String>(itemCount);
            lowerNames = new ArrayList<String>(itemCount);
            size = itemCount;
            for(int i=0;i<itemCount;i++){
                Team t = items.get(i);
                lowerNames.add(i, t.getName().toLowerCase());
                lowerDisplayNames.add(i, t.getDisplayName().toLowerCase());
            }
        }
        return items;
    }
    
    public ArrayList<Team> search(String query) {
        if(query == null)
            return items;
        // A one-character query matches only at the start of a name, while a longer one matches
        // anywhere: p finds Poland but not Spain, and pa finds Spain. An empty query matches every
        // team.
        boolean onlyFirst = query.length() == 1;
        String test = query.toLowerCase();
        ArrayList<Team> results = new ArrayList<Team>();
        Team t;
        for(int i=0;i<size;i++) {
            String tn = lowerNames.get(i);
            if(onlyFirst) {
                if(tn.indexOf(test) == 0) {
                    results.add(items.get(i));
                }
            }
            else if(tn.contains(test)) {
                results.add(items.get(i));
            }
            // The display name is tested after the name, and a team already added for its name is
            // skipped, so each team appears once and the results keep the sorted order.
            tn = lowerDisplayNames.get(i);
            if(onlyFirst) {
                if(tn.indexOf(test) == 0) {
                    t = items.get(i);
                    if(!results.contains(t))
                        results.add(t);
                }
            }
            else if(tn.contains(test)) {
                t = items.get(i);
                if(!results.contains(t))
                    results.add(t);
            }
        }
        return results;
    }
    
    public int indexOfGroup(String asset) {
        for(int i=0,ilen=groups.getCount();i<ilen;i++)
        {
            if(groups.getGroup(i).hasItem(asset))
                return i;
        }
        // 0 is returned both for the first group and when no group holds the asset.
        return 0;
    }
    
    public Team findItem(String asset) {
        for(int i=0,ilen=groups.getCount();i<ilen;i++)
        {
            final ItemGroup group = groups.getGroup(i);
            // The first group holding the asset decides; the result is null when none does.
            if(group.hasItem(asset))
                return group.findItem(asset);
        }
        return null;
    }
}
