/*
 * Converts team codes through the isoToFifa and fifaToIso maps set by PaintRepository, and turns a
 * code into a country name. Both setters must be called before toFifa, toIso or getCountryName,
 * because these methods dereference the maps.
 */
package pellemex.inc.pak.flag.face.paintrepo;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pellemex.inc.pak.flag.face.R;

public class TeamNameResolver {
    
    private Context context;
    private JSONObject fifaToIso;
    private JSONObject isoToFifa;
    
    public TeamNameResolver(Context ctx) {
        this.context = ctx;
    }
    
    public String toFifa(String code){
        String uc = code.toUpperCase();
        // Keys are matched upper-cased, but an unmapped code is returned as given, with its case
        // unchanged. A JSONException here gives null, while toIso returns the code instead.
        if(isoToFifa.has(uc)){
            try {
                return isoToFifa.getString(uc);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return code;
    }
    
    public void setIsoToFifa(JSONObject isoToFifa) {
        this.isoToFifa = isoToFifa;
    }

    public String toIso(String code){
        String uc = code.toUpperCase();
        if(fifaToIso.has(uc)){
            try {
                return fifaToIso.getString(uc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }
    
    public void setFifaToIso(JSONObject fifaToIso) {
        this.fifaToIso = fifaToIso;
    }

    public String getCountryName(String code){
        if(code.equals("NIR"))
            return context.getString(R.string.nir);
        else if(code.equals("WAL"))
            return context.getString(R.string.wal);
        else if(code.equals("SCO"))
            return context.getString(R.string.sco);
        else if(code.equals("ENG"))
            return context.getString(R.string.eng);
        else if(code.equals("ROC"))
            return context.getString(R.string.roc);
        else if(code.equals("KUR"))
            return context.getString(R.string.kur);
        // Six codes use app string resources. Any other code is mapped through toIso and named by
        // Locale in the default locale's language, and Locale returns the region code itself when
        // it has no name for it.
        return new Locale("", toIso(code)).getDisplayCountry();
    }
}
