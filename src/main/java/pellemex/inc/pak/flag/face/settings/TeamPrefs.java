/*
 * Keeps the user's team code, last used file path, inbox timestamp and a device UUID as static
 * fields, mirrored into a private "Settings" SharedPreferences file. init must run first: it
 * stores the Context that every read and write goes through, then calls load. load reads the saved
 * values, normalises or derives the team code, and creates the UUID on first run. Each setter
 * updates its static field and writes the same key back, so the in-memory value and the stored one
 * stay in step.
 */
package pellemex.inc.pak.flag.face.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.UUID;

import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;

public class TeamPrefs {

   private static Context context;
   private static String lastFile;
   private static String team;
   private static String uuid;
   private static String inboxModified;
   /**
    * Fixed once when the class loads; commit uses it to pick the asynchronous apply() where the
    * platform supports it and the blocking commit() otherwise.
    */
   private static final boolean supportsApply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

   public static SharedPreferences.Editor editor() {
      return preferences().edit();
   }

   public static void init(Context context) {
      TeamPrefs.context = context;
      load();
   }

   private static void commit(SharedPreferences.Editor editor) {
      if (supportsApply)
         editor.apply();
      else
         editor.commit();
   }

   /**
    * Stores the absolute path, not the File itself; a null argument throws NullPointerException
    * before anything is written.
    */
   public static void setLastFile(File lastFile) {
      TeamPrefs.lastFile = lastFile.getAbsolutePath();
      SharedPreferences.Editor editor = editor();
      editor.putString("file_last_used", TeamPrefs.lastFile);
      commit(editor);
   }

   public static void setTeam(String teamCode) {
      team = teamCode;
      SharedPreferences.Editor editor = editor();
      editor.putString("your_team", team);
      commit(editor);
   }

   public static String getTeam() {
      // Until load has set a team, callers get the default "team_bra".
      return team == null ? "team_bra" : team;
   }

   public static void setInboxModified(String modified) {
      inboxModified = modified;
      SharedPreferences.Editor editor = editor();
      editor.putString("inbox_last_modified", inboxModified);
      commit(editor);
   }
   
   /**
    * Returns null when no path was saved, and also when the saved file has since been deleted.
    */
   public static File getLastFile() {
      File file = null;
      if (lastFile != null) {
         file = new File(lastFile);
         if (!file.exists())
            file = null;
      }
      return file;
   }

   public static String getInboxUrl() {
      return "https://inbox.example/htmls/inbox_android.html";
   }

   private static int privateMode() {
      return Context.MODE_PRIVATE;
   }

   private static SharedPreferences preferences() {
      return context.getSharedPreferences("Settings", privateMode());
   }

   private static void load() {
      SharedPreferences preferences = preferences();
      team = preferences.getString("your_team", null);
      lastFile = preferences.getString("file_last_used", null);
      inboxModified = preferences.getString("inbox_last_modified", null);
      if (team == null) {
         // no saved team yet: derive it from the device's country
         String lang = null;
         try {
            // Any exception from the locale lookup leaves lang null, which leads to the "bra"
            // default below.
            lang = context.getResources().getConfiguration().locale.getISO3Country().toLowerCase();
         }
         catch (Exception ex) {
            ex.printStackTrace();
         }
         if (lang != null) {
            lang = PaintRepository.getNameResolver().toFifa(lang).toLowerCase();
         }
         team = "team_" + (lang == null ? "bra" : lang);
      }
      else {
         // A saved code is normalised again: the part after the first "_" goes through toFifa and
         // is lowercased, then gets the "team_" prefix back. If there is no "_", indexOf gives -1
         // and the whole string is used.
         String lang = PaintRepository.getNameResolver().toFifa(team.substring(team.indexOf("_") + 1, team.length())).toLowerCase();
         team = "team_" + lang;
      }
      // fall back to the default team when the code is unknown
      if (PaintRepository.getCatalog().findItem(team) == null)
         team = "team_bra";
      // The UUID is created only when none is stored, and it is saved at once, so later launches
      // read the same value.
      uuid = preferences.getString("uuid", null);
      if (uuid == null) {
         uuid = UUID.randomUUID().toString();
         saveUuid();
      }
   }

   private static void saveUuid() {
      SharedPreferences.Editor editor = editor();
      editor.putString("uuid", uuid);
      commit(editor);
   }

}
