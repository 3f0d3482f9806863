/*
 * Describes one image of a floating icon: its id, decoration type, file name, pixel size, file
 * size and a reverse flag. The underscore accessor names produce snake_case JSON property names
 * such as "image_filename". Unknown properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FloatingIconImageDataResponse {

    //decoration_image_type 종류
    public static final String EXTEND = "EXTEND";
    /**
     * These strings are the values decoration_image_type is compared with; nothing here checks
     * that a parsed value is one of them.
     */
    public static final String STANDARD = "STANDARD";
    public static final String MOVING = "MOVING";
    public static final String STANDARD_LEFT = "STANDARD_LEFT";
    
    private long id;
    /**
     * Kept as a raw string, so an unexpected type from the JSON is stored as is, and the field is
     * null when the property is absent.
     */
    private String decoration_image_type; //종류 위에 참고.
    private String image_filename;  
    /**
     * Width and height are ints that stay 0 when the JSON leaves them out.
     */
    private int image_width; 
    private int image_height; 
    /**
     * Held as an int, so it can hold sizes only up to Integer.MAX_VALUE.
     */
    private int image_file_size; 
    /**
     * isReverse_status makes Jackson name the property "reverse_status"; false when absent.
     */
    private boolean reverse_status;
    
    public FloatingIconImageDataResponse() {
    }
    
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getDecoration_image_type() {
        return decoration_image_type;
    }
    public void setDecoration_image_type(String decoration_image_type) {
        this.decoration_image_type = decoration_image_type;
    }
    public String getImage_filename() {
        return image_filename;
    }
    public void setImage_filename(String image_filename) {
        this.image_filename = image_filename;
    }
    public int getImage_width() {
        return image_width;
    }
    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }
    public int getImage_height() {
        return image_height;
    }
    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
    public int getImage_file_size() {
        return image_file_size;
    }
    public void setImage_file_size(int image_file_size) {
        this.image_file_size = image_file_size;
    }
    public boolean isReverse_status() {
        return reverse_status;
    }
    
    public void setReverse_status(boolean reverse_status) {
        this.reverse_status = reverse_status;
    }
}
