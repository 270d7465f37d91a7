/*
 * Adds a heart-rate value to the shared business-message fields. toEcgVO builds the push envelope
 * for this kind of message: an AbstractBaseVO carrying id, title, send time and push type, with an
 * EcgMessageVO as its detail.
 */
package com.welsaro.chatlib;

public class EcgMessageVO extends BaseBusinessMessageVO {

	private static final long serialVersionUID = 1L;
	
	private int heartRate;
	
	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public static AbstractBaseVO toEcgVO(PushMessage push) {
    	AbstractBaseVO baseVo = new AbstractBaseVO();
    	baseVo.setMsgId(push.getMsgId());
    	ChatOperationType type = ChatOperationType.fromId(push.getOperationType());
    	// The title is set only when ChatOperationType knows the operation id; an unknown id
    	// leaves the title unset.
    	if (type != null) {
    		baseVo.setPushTitle("您的：" + type.getDescription());
    	}
    	baseVo.setSendTime(push.getSendTime());
    	baseVo.setPushType(push.getPushType());
    	
    	EcgMessageVO businessVO = new EcgMessageVO();
    	businessVO.setOperationType(push.getOperationType());
    	businessVO.setBusinessId(push.getBusinessId());
    	businessVO.setFromUserId(push.getFromUserId());
    	businessVO.setFromUserName(push.getFromUserName());
    	businessVO.setHeartRate(push.getHeartRate());
    	baseVo.setDetail(businessVO);
    	
    	return baseVo;
    }

}
