/*
 * Holds fixed lookup values as enums: supported device model strings, a Bluetooth device name and
 * a Bluetooth pin. The model and name enums each offer a static method that gathers every
 * constant's string into a list, in declaration order.
 */
package com.external.config;

import java.util.ArrayList;
import java.util.List;

public class ConfigData {

    public enum  DeviceModel{
        M1("M1-M50"),
        M3("M3-Q53"),
        P1("P1-70-M-L"),
        P2("P2-55-M-L"),
        P3("P3-55-M-L"),
        P7("P7-80-T-L-UHF"),
        SC4418A1("SC4418A1");


        private String model;
        private DeviceModel(String model) {
            this.model = model;
        }
        public String getModel() {
            return model;
        }
        /**
         * Builds a new ArrayList on each call, so a caller may change the returned list without
         * affecting the enum or other callers; with the seven constants above it holds seven
         * entries, starting with M1-M50.
         */
        public static List<String> getModelList(){
            List<String> list = new ArrayList<>();
            for(DeviceModel model : DeviceModel.values()){
                list.add(model.getModel());
            }
            return list;
        }
    }

    public enum  BluetoothName{
        W2N0("ZZDZ_W2N0");

        private String mName;
        private BluetoothName(String model) {
            this.mName = model;
        }
        public String getName() {
            return mName;
        }
        /**
         * Same pattern as getModelList; with only W2N0 declared, the list has exactly one entry.
         */
        public static List<String> getNameList(){
            List<String> list = new ArrayList<>();
            for(BluetoothName model : BluetoothName.values()){
                list.add(model.getName());
            }
            return list;
        }
    }
    /**
     * Unlike the other two enums, this one has no list helper, so each pin is read through its
     * constant.
     */
    public enum  BluetoothPin{
        PIN_1("8260");

        private String mPin;
        private BluetoothPin(String pin) {
            this.mPin = pin;
        }
        public String getPin() {
            return mPin;
        }
    }
}
