/*
 * Holds the relative request paths of the server API as string constants, which callers pass as
 * the path argument of ApiRequest.send, as DefaultHttpHandler and HttpManager do. Fields in an
 * interface are implicitly public, static and final, so each value is a compile-time constant.
 * Most paths name a module folder and an action ending in .sxf, and a smaller group are bare names
 * ending in .do.
 */
package com.talvatia.mgr.http;

public interface ApiPaths {

    /**
     * Holds the same path as removeAddress, so either name reaches the same action, but changing
     * one constant leaves the other untouched.
     */
    String deleteAddress = "addrMng/delAddr.sxf";
    String addAddressForNewVersion = "addrMng/addAddrForNewVer.sxf";
    String queryHost = "addrMng/queryHost.sxf";
    String endpointB07 = "b07.do";
    String getBottomIcons = "app/getBottomIcon.sxf";
    String getFrontPageData = "frontPage/getFrontPageData.sxf";
    String getNewInitImages = "appAd/getNewInitImgs.sxf";
    String getOpenBoxShakeAds = "openBoxAd/getOpenBoxShakeAds.sxf";
    String getLoginData = "login/getLoginData.sxf";
    String endpointM12 = "m12.do";
    String endpointM00 = "m00.do";
    String endpointM01 = "m01.do";
    String endpointM03 = "m03.do";
    String endpointM13 = "m13.do";
    String modifyLoginPassword = "newView/mdfLoginPwd.sxf";
    String resetPayPassword = "newView/resetPayPwd.sxf";
    String checkIsUser = "userCheck/isUser.sxf";
    String checkUserCid = "newView/checkUserCid.sxf";
    String queryAddress = "addrMng/queryAddr.sxf";
    String addAddress = "addrMng/addAddr.sxf";

    String endpointM31 = "m31.do";


    String registerAndBind = "party/regAndBind.sxf";
    String checkRegister = "party/checkReg.sxf";
    String queryBoundCard = "nocardPay/queryBindCard.sxf";
    /**
     * Differs from queryBoundCard only in its module folder, newNocardPay instead of nocardPay, so
     * the two names reach separate actions.
     */
    String queryBoundCardNew = "newNocardPay/queryBindCard.sxf";
    String setDefaultPayCard = "nocardPay/setDefaultPayCard.sxf";
    String checkPayPassword = "newNocardPay/pwdCheck.sxf";
    String deleteBoundCard = "nocardPay/delBindCard.sxf";
    String queryCardBin = "newNocardPay/queryCardBin.sxf";
    String verifyCardCheck = "newNocardPay/verCheck.sxf";
    String bindCard = "newNocardPay/bindCard.sxf";
    String setPublicKey = "newNocardPay/pkeySet.sxf";
    String orderPay = "fuMng/orderPay.sxf";
    String getOpenBoxAd = "openBoxAd/getOpenBoxAd.sxf";
    String appStat = "flystat/appStat.sxf";
    String pushUserType = "pushMessage/pushUserType.sxf";
    String unfinishedTaskCount = "app/unfinisheTaskCnt.sxf";
    /**
     * Holds the same value as editAddressNew, so edits to one name do not carry over to the other.
     */
    String editAddress = "addrMng/editAddr.sxf";
    String removeAddress = "addrMng/delAddr.sxf";
    String getHotCity = "addrMng/getHotCity.sxf";
    String queryCommunity = "addrMng/queryComm.sxf";
    String endpointM10 = "m10.do";
    String endpointM15 = "m15.do";
    String getNotice = "notice/getNotice.sxf";
    String createWxOrder = "wxPay/crtWxOrder.sxf";
    String queryWxOrder = "wxPay/qryWxOrder.sxf";
    /**
     * Unlike the other named paths, this one has no .sxf suffix, so it is sent exactly as written.
     */
    String wxLoginAuth = "wx/loginAuth";
    String partyLogin = "party/login.sxf";

    // IM 相关接口
    String addFriend = "im/addFriend.sxf";
    String auditFriend = "im/friendAudit.sxf";
    String getFriends = "im/getFriends.sxf";
    String getUnreadMessages = "im/getUnreadMsgs.sxf";
    /**
     * getFriendRequests and getFriendRequestList hold the identical path.
     */
    String getFriendRequests = "im/getFriendRequests.sxf";
    String getMyMessages = "im/getMyMsgs.sxf";
    String sendMessage = "im/sendMsg.sxf";
    String deleteFriend = "im/friendDel.sxf";
    String findFriend = "im/friendFind.sxf";
    String markMessageRead = "im/msgRead.sxf";
    String getFriendRequestList = "im/getFriendRequests.sxf";

    String flyEndpoint = "fly/fly.sxf";
    String getVoucher = "app/voucher.sxf";
    String queryScanPackage = "pkgMng/queryScanPkg.sxf";
    String endpointM30 = "m30.do";
    String endpointM23 = "m23.do";
    String o2oIndexData = "o2o/indexData.sxf";
    String endpointM16 = "m16.do";
    String pushUser = "pushMessage/pushUser.sxf";
    String uploadAvatar = "perCenter/uploadAvatar.sxf";
    String getPersonInfo = "perCenter/getPersonInfo.sxf";
    String getAdList = "perCenter/getAdList.sxf";
    String checkScan = "scan/check.sxf";
    String getScanAd = "newUi/getScanAd.sxf";
    String queryCells = "addrMng/queryCells.sxf";
    String editAddressNew = "addrMng/editAddr.sxf";
}
