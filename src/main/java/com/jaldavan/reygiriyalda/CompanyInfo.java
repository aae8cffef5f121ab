/*
 * One company from the JSON list: name, address, phone and branch.
 */
package com.jaldavan.reygiriyalda;

public class CompanyInfo {
    public String nameinfo;
    public String addressinfo;
    public String phoneinfo;
    public String branchinfo;
}
