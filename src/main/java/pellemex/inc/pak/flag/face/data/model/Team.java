/*
 * Builds one team entry from a JSON object. name, asset and string are required; the three colours
 * are optional, defaulting to white and black. The display name comes from the shared
 * TeamNameResolver, using the code cut from the asset, so PaintRepository must have set up its
 * resolver before any Team is built.
 */
package pellemex.inc.pak.flag.face.data.model;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;

public class Team {

    private String name;
    private String displayName;
    private String text;
    private String asset;
    private int bgColor = Color.WHITE;
    private int txtColor = Color.BLACK;
    private int txtColor1 = Color.BLACK;
    
    public Team(JSONObject j) {
        try {
            this.name = j.getString("name");
            this.asset = j.getString("asset");
            this.text = j.getString("string");
            this.displayName = PaintRepository.getNameResolver().getCountryName(getCode());
            if(displayName==null)
                displayName = this.name;
            // Only JSONException is caught, so a missing required key leaves the later fields
            // unset, but a malformed colour string makes Color.parseColor throw out of the
            // constructor.
            if(j.has("color_bg"))
                bgColor = Color.parseColor(j.getString("color_bg"));
            if(j.has("color_txt"))
                txtColor = Color.parseColor(j.getString("color_txt"));
            if(j.has("color_txt1"))
                txtColor1 = Color.parseColor(j.getString("color_txt1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getDrawableId(Context context) {
        return context.getResources().getIdentifier(asset, "drawable", context.getPackageName());
    }
    
    public String getCode(){
        // Takes the text after the first underscore, upper-cased: flag_pol gives POL. With no
        // underscore, indexOf is -1, so the whole asset is used.
        return asset.substring(asset.indexOf("_")+1, asset.length()).toUpperCase();
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getText() {
        return text;
    }

    public String getAsset() {
        return asset;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public int getTxtColor1() {
        return txtColor1;
    }

}
