package json;

import com.google.gson.e_2;

public class GsonHolder implements JsonHolder {
    public e_2 gson = new e_2();

}
