package com.mivorio.dev86290.app252062;

public enum PlayerCommand {
	PAUSE,
	SEEK_TO;
}
