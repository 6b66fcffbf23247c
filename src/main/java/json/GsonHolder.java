/*
 * Implements JsonHolder by holding one Gson instance, with default settings, in a public field.
 */
package json;

import com.google.gson.Gson;

public class GsonHolder implements JsonHolder {
    public Gson gson = new Gson();

}
