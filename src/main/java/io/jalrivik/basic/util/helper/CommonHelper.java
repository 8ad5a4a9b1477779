/*
 * Stateless helpers: a local timestamp string, two-decimal price text, a check that a promotional
 * price is within its start and expiry dates, and tax-inclusive pricing rounded to cents.
 */
package io.jalrivik.basic.util.helper;

import io.jalrivik.basic.rest.domain.cache.PromotionalPrice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonHelper {


    public static String getCurrentTime() {

        // Uses the default time zone and a 12-hour clock with an AM/PM marker.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String formatPrice(Double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String formattedPrice ="0.00";
        // The "0.00" pattern always gives two decimals, so 3.456 becomes "3.46". A null price or
        // any formatting exception leaves the "0.00" default.
        try {
            formattedPrice  = decimalFormat.format(price);
        }catch(Exception e){
            // falls back to "0.00"
        }
        return formattedPrice;
    }



    public static boolean validatePromoPeriod(PromotionalPrice promotionalPrice) {
        boolean isValid = false;
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Both dates are read as GMT. An unparseable date prints the stack trace and returns
        // false.
        sdfInput.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date promoStartDate = sdfInput.parse(promotionalPrice.getStartDate());
            Date promoEndDate = sdfInput.parse(promotionalPrice.getExpiryDate());
            Date currentTime = new Date();
            // Each compareTo gives -1, 0 or 1. With start before now and end after it, the product
            // is (-1) × (-1) = 1, so the price is valid; a zero from either side also passes.
            if((promoStartDate.compareTo(currentTime) * currentTime.compareTo(promoEndDate)) >=0) {
                isValid =  true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }



    public static double getTaxIncludedPrice(double priceLowest, double tax, boolean showTaxInclusiveProductPrices) {
        double taxIncludedPrice;
        if(showTaxInclusiveProductPrices) {
            // Example: 19.99 with 7.5% tax gives 19.99 + 1.49925 = 21.48925.
            taxIncludedPrice = priceLowest + ((priceLowest * tax) / 100.0);
        }else {
            taxIncludedPrice = priceLowest;
        }
        BigDecimal bd = new BigDecimal(taxIncludedPrice);
        // The exact binary value of the double is rounded half-up to two decimals, so 21.48925
        // becomes 21.49.
        return bd.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
