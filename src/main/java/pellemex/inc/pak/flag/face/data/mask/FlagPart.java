package pellemex.inc.pak.flag.face.data.mask;

/**
 * Holds one mask layer: the mask file, an effect type and an opacity-like value scaled from 0-100
 * to 0-255.
 */
public class FlagPart {
    
    /**
     * @param team    nazwa pliku papierka
     * @param value   wartosc
     * @param file    nazwa pliku z maską
     * @param effect  rodzaj efektu
     */
    public FlagPart(String team, final int value, String file, int effect) {
        // Effect type 1 ignores the given value and always uses 80.
        int correctValue = value;
        if(effect == 1)
        {
            correctValue = 80;
        }
        this.team = team;
        this.file = file;
        this.effect = effect;
        // Scales a 0-100 value to 0-255 and truncates, so 80 gives 204 and 50 gives 127.
        this.value = (int)(correctValue*2.55f);
    }

    /**
     * @return wartość
     */
    public int getValue(){
        return this.value;
    }

    /**
     * @return nazwa pliku z maską
     */
    public String getFile(){
        return this.file;
    }

    /**
     * @return typ efektu
     */
    public int getEffect(){
        return this.effect;
    }
  

    /**
     * @return Czy tag zadeklarowany jako czerwony
     */
    public boolean isRed(){
      // The colour checks are case-sensitive substring tests on the mask file name. A null file is
      // never any colour.
      return file == null ? false : file.contains("czerwony");
    }

    /**
     * @return Czy tag zadeklarowany jako niebieski
     */
    public boolean isBlue(){
      return file == null ? false : file.contains("niebieski");
    }

    /**
     * @return Czy tag zadeklarowany jako bialy
     */
    public boolean isWhite(){
      return file == null ? false : file.contains("bialy");
    }

    /**
     * @return Czy tag zadeklarowany jako zielony
     */
    public boolean isGreen(){
      return file == null ? false : file.contains("zielony");
    }

    /**
     * @return Czy tag zadeklarowany jako zolty
     */
    public boolean isYellow(){
      return file == null ? false : file.contains("zolty");
    }

    /**
     * @return Czy tag zadeklarowany jako pomaranczowy
     */
    public boolean isOrange(){
      return file == null ? false : file.contains("pomaranczowy");
    }

    /**
     * @return Czy tag zadeklarowany jako czarny
     */
    public boolean isBlack(){
      return file == null ? false : file.contains("czarny");
    }

    /**
     * @return Czy tag zadeklarowany jako blekitny
     */
    public boolean isLightBlue(){
      return file == null ? false : file.contains("blekitny");
    }

    // Blend checks: effect 1 to 8 in this order, the same order as FaceFlagOverlay's filter cases.
    public boolean isNormalBlend(){
      return effect == 1;
    }

    public boolean isMultiplyBlend(){
      return effect == 2;
    }

    public boolean isScreenBlend(){
      return effect == 3;
    }

    public boolean isOverlayBlend(){
      return effect == 4;
    }

    public boolean isSoftLightBlend(){
      return effect == 5;
    }

    public boolean isHardLightBlend(){
      return effect == 6;
    }

    public boolean isDarkenBlend(){
      return effect == 7;
    }

    public boolean isLightenBlend(){
      return effect == 8;
    }

    @Override
    public String toString(){
        return "MaskVO [ team: "+team+", value: "+value+", file: "+file+", effect: "+effect+" ]";
    }

    private String team;
    private int value;
    private String file;
    private int effect;
}
