/*
 * Describes one delivery method and the user's pick inside it. checked marks whether the method
 * itself is chosen, and for a pickup method officePosition indexes offices to name the chosen
 * branch. The code is the key a DeliveryPrice carries, so an order's prices can be matched back to
 * their methods. The nested Office holds one branch: an id, its number and its address.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * A delivery method. typeId tells courier from self-pickup; a pickup service lists its offices,
 * and officePosition is the office picked in the list.
 */
public class DeliveryService implements Serializable {

    /**
     * Boxed, so it can be null, unlike the primitive long code in DeliveryPrice.
     */
    private Long code;
    private String name;
    private AddressType typeId;
    private List<Office> offices;
    /**
     * The pick is kept on the model itself, and nothing here stops several services from being
     * checked at once.
     */
    private boolean checked;
    /**
     * Only meaningful when offices is non-null and 0 <= officePosition < offices.size(). It
     * defaults to 0, the first office, so an unpicked pickup method reads as if the first branch
     * were chosen.
     */
    private int officePosition;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AddressType getTypeId() {
        return typeId;
    }

    public void setTypeId(AddressType typeId) {
        this.typeId = typeId;
    }

    public List<Office> getOffices() {
        return offices;
    }

    public void setOffices(List<Office> offices) {
        this.offices = offices;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getOfficePosition() {
        return officePosition;
    }

    public void setOfficePosition(int officePosition) {
        this.officePosition = officePosition;
    }

    /**
     * A pickup office (branch) of the service.
     */
    public static class Office implements Serializable {

        /**
         * Boxed Long, so an office without an id stays null rather than 0.
         */
        private Long id;
        /**
         * Kept as text, so leading zeros or letters in the branch number survive.
         */
        private String departmentNumber;
        private String address;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getDepartmentNumber() {
            return departmentNumber;
        }

        public void setDepartmentNumber(String departmentNumber) {
            this.departmentNumber = departmentNumber;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
