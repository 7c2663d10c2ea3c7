/*
 * Holds normal, max and min readings with a user_id and _id, all as static fields, so every
 * instance shares one set and the constructor or any setter replaces them for all.
 */
package capture.aqua.aquacapturenew.models;

public class MeterModel {
    public static int _id;
    //user_id
    public static  int user_id;
    //nomal,max,minimum
   public static float normal;
   public static float max;
   public static float min;

    public MeterModel() {
    }
    /**
     * Stores the four values into the shared static fields; _id is left as it was.
     */
    public MeterModel(float normal,float max,float min,int user_id)
    {
        this.normal =normal;
        this.max =max;
        this.min =min;
        this.user_id =user_id;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getNormal() {
        return normal;
    }

    public void setNormal(float normal) {
        this.normal = normal;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
