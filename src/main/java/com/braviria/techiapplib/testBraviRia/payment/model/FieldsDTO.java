package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * The fields of a coupon document: whether it is active, the test set it unlocks, and its use.
 */
public class FieldsDTO {
    /**
     * Each field wraps one typed value, in the store's field shape; any of them is null when the
     * document lacks that field.
     */
    private ActiveDTO active;
    private TestSetIdDTO testSetId;
    private UsedDTO used;
    private UsedDateDTO usedDate;
    private UsedByMobileDTO usedByMobile;
    private UsedAppIdDTO usedAppId;

    public ActiveDTO getActive() {
        return active;
    }

    public TestSetIdDTO getTestSetId() {
        return testSetId;
    }

    public UsedDTO getUsed() {
        return used;
    }

    /**
     * Only the use fields have setters, since marking a coupon used writes nothing else.
     */
    public void setUsed(UsedDTO used) {
        this.used = used;
    }

    public void setUsedDate(UsedDateDTO usedDate) {
        this.usedDate = usedDate;
    }

    public void setUsedByMobile(UsedByMobileDTO usedByMobile) {
        this.usedByMobile = usedByMobile;
    }

    public void setUsedAppId(UsedAppIdDTO usedAppId) {
        this.usedAppId = usedAppId;
    }
}
