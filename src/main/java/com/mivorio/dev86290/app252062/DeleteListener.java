package com.mivorio.dev86290.app252062;

public interface DeleteListener {
	void onDeleteFinished(boolean success);
}
