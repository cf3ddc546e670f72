package pro.galnetec.myasana;

/**
 * Row kinds; only ELEMENT_WORKSPACE rows use the header layout and view type 0.
 */
public enum ElementType2 {
	ELEMENT_WORKSPACE,
	ELEMENT_MY_TASKS,
	ELEMENT_PROJECT,
	ELEMENT_TAG
}
