package io.jalrivik.basic.adapter;

/**
 * One add-on row of the edit-cart dialog (EditCartAddOnListAdpter): the text shown and the add-on
 * price.
 */
public class EditCartAddOnItem {

    private String name;
    private double price;

    public EditCartAddOnItem(String name, double price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
