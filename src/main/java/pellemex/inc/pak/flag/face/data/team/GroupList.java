/*
 * Parses the data array of a JSON object into an ordered list of ItemGroup, one per element,
 * reachable by index.
 */
package pellemex.inc.pak.flag.face.data.team;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupList {

    private int count = 0;
    private ArrayList<ItemGroup> groups;
    
    public GroupList(JSONObject j) {
        try
        {
            JSONArray data = j.getJSONArray("data");
            // If data is missing, the exception is caught before this line, leaving count at 0 and
            // groups null, so loops bounded by getCount never touch the list.
            count = data.length();
            groups = new ArrayList<ItemGroup>(count);
            
            for(int i=0;i<count;i++){
                groups.add(i, new ItemGroup(data.getJSONObject(i)));
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    public int getCount(){
        return count;
    }
    
    public ItemGroup getGroup(int i){
        return groups.get(i);
    }
}
