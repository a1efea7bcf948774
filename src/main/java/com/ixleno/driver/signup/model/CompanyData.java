/*
 * Carries a company's id and companyname as private fields, reached only through its getters and
 * setters.
 */
package com.ixleno.driver.signup.model;

/** One company of the sign-up company list. */
public class CompanyData {
    private String id, companyname;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCompanyname() { return companyname; }
    public void setCompanyname(String companyname) { this.companyname = companyname; }
}
