/*
 * Answers mask queries from two JSON objects set from outside. countryToMask maps a file name
 * built as code plus .png to an array of entries, each with a label_pliku. maskEffectFormula maps
 * a name to an array of mask descriptions. getFileLabels and hasFileLabel read only the first
 * object; getMasks picks an entry from it and follows one of its fields into the second, turning
 * each description into a FlagPart. Until the setters are called, the queries return false or
 * null.
 */
package pellemex.inc.pak.flag.face.paintrepo;

import org.json.JSONArray;
import org.json.JSONObject;

import pellemex.inc.pak.flag.face.data.mask.FlagPart;

public final class MaskRepository {
    
    private JSONObject countryToMask;
    private JSONObject maskEffectFormula;
    
    public String[] getCamoNames(){
        final String[] camo = new String[]{ "camo", "camo1" };
        return camo;
    }
    public boolean hasFileLabel(final String code, final String fileLabel) {
        // Key lookup is case-sensitive: code POL looks up POL.png, while pol looks up pol.png.
        final String file = code + ".png";
        if(countryToMask!=null) {
            if(countryToMask.has(file)) {
                try {
                    final JSONArray array = countryToMask.getJSONArray(file);
                    for(int i=0,len=array.length();i<len;i++){
                        if(array.getJSONObject(i).getString("label_pliku").equals(fileLabel))
                            return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    public String[] getFileLabels(final String code){
        final String file = code + ".png";
        if(countryToMask!=null) {
            if(countryToMask.has(file)) {
                try {
                    final JSONArray array = countryToMask.getJSONArray(file);
                    final int size = array.length();
                    // An empty array under the key gives an empty result, while a missing key or
                    // any parse error gives null.
                    final String[] results = new String[size];
                    for(int i=0;i<size;i++){
                        results[i] = array.getJSONObject(i).getString("label_pliku");
                    }
                    return results;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    public FlagPart[] getMasks(final String code, final String fileLabel, final String itemsLabel) {
        final String file = code + ".png";
        if(maskEffectFormula != null && countryToMask != null) {
            if(countryToMask.has(file)) {
                try {
                    final JSONArray array = countryToMask.getJSONArray(file);
                    final int size = array.length();
                    for(int i=0;i<size;i++){
                        final JSONObject o = array.getJSONObject(i);
                        if(o.getString("label_pliku").equals(fileLabel)) {
                            // itemsLabel names a field of the matching entry whose string value is
                            // the key in maskEffectFormula. With the entry {label_pliku: A, x:
                            // f1}, getMasks(code, A, x) parses the f1 array of maskEffectFormula.
                            // Only the first entry with that label is used, and the file name,
                            // such as POL.png, is passed as the team.
                            return parseMasks(file, maskEffectFormula.getJSONArray(o.getString(itemsLabel)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    private FlagPart[] parseMasks(final String team, final JSONArray array) {
        final int size = array.length();
        FlagPart[] masks = new FlagPart[size];
        try
        {
            for(int i=0;i<size;i++)
            {
                final JSONObject o = array.getJSONObject(i);
                masks[i] = new FlagPart(team, o.getInt("wartosc"), o.getString("nazwapliku"), o.getInt("efekt"));
            }
        }
        catch(Exception e)
        {
            // Any bad description discards the whole array, so callers get either every part or
            // null.
            masks = null;
        }
        return masks;
    }

    public void setCountryToMask(JSONObject countryToMask) {
        this.countryToMask = countryToMask;
    }

    public void setMaskEffectFormula(JSONObject maskEffectFormula) {
        this.maskEffectFormula = maskEffectFormula;
    }
    
}
