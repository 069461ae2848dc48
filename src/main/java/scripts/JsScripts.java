package scripts;

/**
 * The script that MainActivity loads into every finished page.
 */
public class JsScripts {
    /**
     * Reports the source of each video element through onVSI and of each source element through
     * onVSSI of the "set" interface, as a quoted absolute link, with the page's title and address.
     */
    public static String getInjectionScript() {
        return "javascript:(function(){"
                + "var v=document.getElementsByTagName('video');"
                + "for(var i=0;i<v.length;i++){if(v[i].src){set.onVSI('\"'+v[i].src+'\"',document.title,location.href);}}"
                + "var s=document.getElementsByTagName('source');"
                + "for(var j=0;j<s.length;j++){if(s[j].src){set.onVSSI('\"'+s[j].src+'\"',document.title,location.href);}}"
                + "})()";
    }
}
