/*
 * Groups a list of delivery areas by state for picking a state and then a locality. The
 * constructor keeps the list as passed and builds localityItems once through
 * categorizeDeliveryAreas. getLocalityFromState reads that map, while getStateList and the three
 * getDeliveryAreaBased lookups scan the list directly. Changes to the list after construction
 * reach the scans, but reach the map only when categorizeDeliveryAreas is called again.
 */
package io.jalrivik.basic.util.helper;

import io.jalrivik.basic.rest.request.DeliverySupportedArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BusinessDeliveryLocationHelper {

    private List<DeliverySupportedArea> deliverySupportedAreas;
    private Map<String,List<DeliverySupportedArea>> localityItems;

    public BusinessDeliveryLocationHelper(List<DeliverySupportedArea> deliverySupportedAreas) {
        localityItems = new HashMap<>();
        this.deliverySupportedAreas = deliverySupportedAreas;
        categorizeDeliveryAreas();
    }

    public List<String> getStateList(){
        List<String> fullStateList = new ArrayList<>();
        Set<String> uniqueStateSet = new HashSet<>();

        for(DeliverySupportedArea deliverySupportedArea : deliverySupportedAreas){
            fullStateList.add(deliverySupportedArea.getState());
        }

        // Passing through a HashSet removes duplicate states, so the returned order follows hash
        // iteration, not input order.
        uniqueStateSet.addAll(fullStateList);
        fullStateList.clear();
        fullStateList.addAll(uniqueStateSet);

        return fullStateList;
    }

    /**
     * Rebuilds localityItems from the areas, so a further call gives the same map.
     */
    public Map<String, List<DeliverySupportedArea>> categorizeDeliveryAreas() {
        localityItems.clear();
        for(DeliverySupportedArea deliverySupportedArea : deliverySupportedAreas) {
            // Within a state, areas keep their input order.
            if(localityItems.containsKey(deliverySupportedArea.getState())){
                List<DeliverySupportedArea> getList = localityItems.get(deliverySupportedArea.getState());
                getList.add(deliverySupportedArea);
            }else{
                List<DeliverySupportedArea> areas = new ArrayList<>();
                areas.add(deliverySupportedArea);
                localityItems.put(deliverySupportedArea.getState(), areas);
            }
        }

        return localityItems;
    }

    public List<String> getLocalityFromState(String state){
        // A known state gives a new list of its localities in input order; an unknown one gives
        // the immutable empty list, which rejects additions.
        return localityItems.containsKey(state) ? getLocalityList(localityItems.get(state)) : Collections.<String>emptyList();
    }

    private List<String> getLocalityList(List<DeliverySupportedArea> deliverySupportedAreas){
        List<String> localityNamsAsList = new ArrayList<>();

        for(DeliverySupportedArea deliverySupportedArea : deliverySupportedAreas){
            localityNamsAsList.add(deliverySupportedArea.getLocality());
        }

        return localityNamsAsList;

    }

    /**
     * Scans every area without stopping, so when several share the locality the last one wins, and
     * no match gives null. The state and id lookups below follow the same rule.
     */
    public DeliverySupportedArea getDeliveryAreaBasedLocality(String locality){

        DeliverySupportedArea selectedArea = null;

        for(DeliverySupportedArea deliverySupportedArea : deliverySupportedAreas){
            if(deliverySupportedArea.getLocality().equals(locality))
                selectedArea = deliverySupportedArea;
        }

        return selectedArea;
    }

    public DeliverySupportedArea getDeliveryAreaBasedState(String state){

        DeliverySupportedArea selectedArea = null;

        for(DeliverySupportedArea deliverySupportedArea : deliverySupportedAreas){
            if(deliverySupportedArea.getState().equals(state))
                selectedArea = deliverySupportedArea;
        }

        return selectedArea;
    }

    public DeliverySupportedArea getDeliveryAreaBasedOnId(String deliveryLocationId){

        DeliverySupportedArea selectedArea = null;

        for(DeliverySupportedArea deliverySupportedArea : deliverySupportedAreas){
            if(deliverySupportedArea.getDeliveryAreaId().equals(deliveryLocationId))
                selectedArea = deliverySupportedArea;
        }

        return selectedArea;
    }

}
