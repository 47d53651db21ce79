/*
 * Loads raw JSON resources and keeps the resulting helpers in static fields. These are a
 * TeamNameResolver fed with iso_to_fifa and fifa_to_iso, a TeamCatalog built from the team list,
 * and a MaskRepository fed with country_to_mask and mask_effect_formula. init must run before the
 * getters are used; until then every getter except getRegistry returns null.
 */
package pellemex.inc.pak.flag.face.paintrepo;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import pellemex.inc.pak.flag.face.R;

/**
 * Klasa zarzadcza dostepnymi papierkami, maskami.
 * 
 * TODO !!!!!!! na chwile obecna nie ma obslugi przypadku jezyk->zasób : jezyk==pl zas-> polskie papierki
 */
 final public class PaintRepository {
     
     private static TeamNameResolver teamNames;
     private static MaskRepository maskRepository;
     private static TeamCatalog catalog;
     private static ClassNameRegistry registry = new ClassNameRegistry();
     
     private static int rawResourceFor(String lang) {
         // Returns the same resource whatever lang is passed.
         return R.raw.teams_en;
     }
     private static String readStream(final InputStream input) {
         final StringBuilder builder = new StringBuilder();
         BufferedReader reader = null;
         try {
             reader = new BufferedReader(new InputStreamReader(input));

             String line;
             while ((line = reader.readLine()) != null) {
                 // Lines are joined with no separator between them; an IOException while reading
                 // ends the loop, and whatever was read so far is returned.
                 builder.append(line);
             }
         } catch (IOException e) {
         }
         finally {
             if (reader != null) {
                 try {
                     reader.close();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
         }
         return builder.toString();
     }
     
     public static TeamCatalog getCatalog(){
         return catalog;
     }
     
    public static void init(Context context, String lang) {
        final Resources res = context.getResources();
        JSONObject json = null;
        // The resolver and both its maps are set before the catalog is built, because each Team
        // constructor asks getNameResolver for its display name through toIso. Moving the catalog
        // above these lines would make that call fail.
        teamNames = new TeamNameResolver(context);
        try {
            json = new JSONObject(readStream(res.openRawResource(R.raw.iso_to_fifa)));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        teamNames.setIsoToFifa(json);
        try {
            json = new JSONObject(readStream(res.openRawResource(R.raw.fifa_to_iso)));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        teamNames.setFifaToIso(json);
        try {
            json = new JSONObject(readStream(res.openRawResource(rawResourceFor(lang))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catalog = new TeamCatalog(json);
        maskRepository = new MaskRepository();
        try {
            json = new JSONObject(readStream(res.openRawResource(R.raw.country_to_mask)));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        maskRepository.setCountryToMask(json);
        try {
            json = new JSONObject(readStream(res.openRawResource(R.raw.mask_effect_formula)));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        maskRepository.setMaskEffectFormula(json);
    }
     
    public static MaskRepository getMaskRepository() {
        return maskRepository;
    }
    
    public static ClassNameRegistry getRegistry(){
        return registry;
    }
    
    public static TeamNameResolver getNameResolver(){
        return teamNames;
    }
}
