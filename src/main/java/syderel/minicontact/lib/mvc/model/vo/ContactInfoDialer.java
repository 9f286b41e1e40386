/*
 * A list element that also carries a phone number, is always created with isLetter false and uses
 * the dialer row layout.
 */
package syderel.minicontact.lib.mvc.model.vo;

import syderel.minicontact.lib.R;

public class ContactInfoDialer extends ContactInfoElement {
  private String mPhoneNumber ;
  public String getPhoneNumber(){
    return mPhoneNumber;
  }
  public ContactInfoDialer(long contacts_id , String pDisplayName, String pNumber ) {
    super(contacts_id, pDisplayName, false);
    mPhoneNumber = pNumber;
  }
  @Override
  public int getLayoutId() {
  
    return R.layout.list_view_item_dialer;
  }
  
}
