/*
 * Shows the card named after the chosen section, inside a container that must already use
 * CardLayout or the constructor's cast fails. It does not subscribe itself to the bus.
 */
package com.bravaza.censum.view.sections;

import java.awt.CardLayout;
import java.awt.Container;

public class SectionSwitcher implements SectionChangeListener {

	private final CardLayout	layout;
	private final Container		container;

	public SectionSwitcher(Container container) {
		this.layout = (CardLayout) container.getLayout();
		this.container = container;
	}

	@Override
	public void onChange(Object origin, String sectionName) {
		layout.show(container, sectionName);
	}
}
