package pro.galnetec.myasana;

/**
 * Kinds of folder rows; only ELEMENT_WORKSPACE rows use the header layout and view type 0.
 */
public enum FolderElementType {
	ELEMENT_WORKSPACE,
	ELEMENT_MY_TASKS,
	ELEMENT_PROJECT,
	ELEMENT_TAG
}
