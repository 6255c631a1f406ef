package com.fensaria.fensaria.ui.main.order.bean;

import java.io.Serializable;

/**
 * The driver of an order with the data read from ID card and driving licence; dates are epoch millis.
 */
public class Driver implements Serializable {
    public String name;
    public String mobile;

    public String idFrontImage;
    public String idBackImage;
    public String idNumber;
    public String idName;
    public long idBirthDate;
    public String idGender;
    public String idAddress;
    public String idNation;
    public long idExpirationDate;
    public long idSignDate;
    public String idSignOrganization;

    public String licenseImage;
    public String licenseName;
    public String licenseGender;
    public String licenseNumber;
    public long licenseFirstReceiveDate;
    public long licenseStartDate;
    public long licenseEndDate;
    public String licenseNationality;
    public long licenseBirthDate;
    public String licenseVehicleType;
    public String licenseAddress;
}
