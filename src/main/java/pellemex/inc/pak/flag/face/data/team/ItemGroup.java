/*
 * Holds one named group of Team entries parsed from the items array of a JSON object, and looks
 * entries up by exact asset string.
 */
package pellemex.inc.pak.flag.face.data.team;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pellemex.inc.pak.flag.face.data.model.Team;

public class ItemGroup {

    private String name;

    private int count = 0;
    private ArrayList<Team> items;

    public ItemGroup(JSONObject j) {
        try {
            this.name = j.getString("name");
            JSONArray its = j.getJSONArray("items");
            // When name or items is missing, count stays 0 and items stays null, so hasItem
            // returns false and findItem returns null without reading the list.
            count = its.length();
            items = new ArrayList<Team>(count);

            for (int i = 0; i < count; i++) {
                items.add(i, new Team(its.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Team> getItems() {
        return items;
    }
    
    public boolean hasItem(String asset){
        for(int i=0;i<count;i++){
            if(items.get(i).getAsset().equals(asset))
                return true;
        }
        return false;
    }
    
    public Team findItem(String asset){
        // Returns the first entry whose asset matches; later duplicates are never reached.
        for(int i=0;i<count;i++){
            Team t = items.get(i);
            if(t.getAsset().equals(asset))
                return t;
        }
        return null;
    }

}
