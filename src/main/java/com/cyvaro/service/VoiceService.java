/*
 * Reuses SoundService's play, resume and pause handling, but maps button positions to the
 * voice-simulation sounds from DataControl.
 */
package com.cyvaro.service;

import com.cyvaro.utils.DataControl;

/**
 * 语音模拟的播放服务，协议同 SoundService
 */
public class VoiceService extends SoundService {

	@Override
	protected int getRawId(int id) {
		return DataControl.getVoiceAction().get(id).getRawId();
	}
}
