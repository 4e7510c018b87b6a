/*
 * Read-only holder filled by Gson. The selected card comes as its own object, while each
 * bankCardEOs entry carries only a bank name and card code.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * BANK_CARD_INFO（及 BIND_BANK_CARD）的响应：选中的银行卡和已绑定的全部银行卡
 */
public class BindBankCardInfoBean extends BaseBean {
    private SelectBankCardAndBankVoBean selectBankCardAndBankVo;
    /**
     * Left null by Gson when the response omits the key.
     */
    private List<BankCardEOsBean> bankCardEOs;

    public SelectBankCardAndBankVoBean getSelectBankCardAndBankVo() {
        return selectBankCardAndBankVo;
    }

    public List<BankCardEOsBean> getBankCardEOs() {
        return bankCardEOs;
    }

    public static class BankCardEOsBean {
        private String bankName;
        private String cardCode;

        public String getBankName() {
            return bankName;
        }

        public String getCardCode() {
            return cardCode;
        }
    }
}
