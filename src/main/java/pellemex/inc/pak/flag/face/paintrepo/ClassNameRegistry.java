/*
 * Supplies the fully qualified class names of the skin types, as Class.getName reports them, in
 * one fixed order.
 */
package pellemex.inc.pak.flag.face.paintrepo;

import java.util.List;
import java.util.Vector;

import pellemex.inc.pak.flag.face.skin.CityBallSkin;
import pellemex.inc.pak.flag.face.skin.CityDateSkin;
import pellemex.inc.pak.flag.face.skin.CityLikeSkin;
import pellemex.inc.pak.flag.face.skin.CityNameSkin;
import pellemex.inc.pak.flag.face.skin.CountrySkin;
import pellemex.inc.pak.flag.face.skin.GradientTextSkin;
import pellemex.inc.pak.flag.face.skin.PolaroidSkin;
import pellemex.inc.pak.flag.face.skin.SkinBall;
import pellemex.inc.pak.flag.face.skin.SkinCircleFlag;
import pellemex.inc.pak.flag.face.skin.SkinCustomStyle;
import pellemex.inc.pak.flag.face.skin.SkinDateCity;
import pellemex.inc.pak.flag.face.skin.SkinEmpty;
import pellemex.inc.pak.flag.face.skin.SkinGradient;
import pellemex.inc.pak.flag.face.skin.SkinKiss;
import pellemex.inc.pak.flag.face.skin.SkinPolaroid;
import pellemex.inc.pak.flag.face.skin.SkinScore;
import pellemex.inc.pak.flag.face.skin.SkinTeamNames;
import pellemex.inc.pak.flag.face.skin.SkinVersus;

public class ClassNameRegistry {

    public List<String> getClassNames() {
        // A new Vector is built on each call, so a caller may change the list it gets without
        // affecting the next caller; Vector's methods are synchronized.
        final List<String> names = new Vector<String>();
        // The list holds 18 names, and their positions follow this sequence exactly, from
        // SkinCircleFlag first to SkinEmpty last. Adding, removing or reordering a line shifts the
        // index of every later name for any code that picks a name by position.
        names.add( SkinCircleFlag.class.getName() );
        names.add( SkinVersus.class.getName() );
        names.add( SkinScore.class.getName() );
        names.add( SkinTeamNames.class.getName() );
        names.add( SkinPolaroid.class.getName() );
        names.add( SkinCustomStyle.class.getName() );
        names.add( GradientTextSkin.class.getName() );
        names.add( SkinGradient.class.getName() );
        names.add( SkinBall.class.getName() );
        names.add( PolaroidSkin.class.getName() );
        names.add( CityBallSkin.class.getName() );
        names.add( SkinDateCity.class.getName() );
        names.add( SkinKiss.class.getName() );
        names.add( CityLikeSkin.class.getName() );
        names.add( CountrySkin.class.getName() );
        names.add( CityNameSkin.class.getName() );
        names.add( CityDateSkin.class.getName() );
        names.add( SkinEmpty.class.getName() );
        return names;
    }
}
