/*
 * Builds an HTML analysis page for one Report from a properties file of StringTemplate texts found
 * by the report's class name. The constructor loads the properties first, then renders each text
 * with the report bound as "report", parses the severity and keeps the results in final fields.
 * buildView later puts the cached texts together into a scrollable styled page, choosing sections
 * by severity and by asking the report again whether it has a warning.
 */
package com.bravaza.censum.view.analytics;

import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.WarningSeverityLevel;
import com.bravaza.censum.view.StyledTextArea;
import com.bravaza.censum.view.View;
import com.bravaza.util.Closers;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

import org.stringtemplate.v4.NumberRenderer;
import org.stringtemplate.v4.ST;

public class AnalyticView extends View {

	/**
	 * Banner texts for the box at the top of the page; neither is shown when the severity is
	 * ADVICE.
	 */
	private static final String IS_A_PROBLEM = "We think you've got a problem, you should take a look.";
	private static final String NOT_A_PROBLEM = "Everything's OK.";
	
	private static final Logger LOGGER;
	static {
		LOGGER = Logger.getLogger(AnalyticView.class.getName());
	}

	private final String description;
	private final String detailedSolutionMessage;
	private final String summaryMessage;
	private final WarningSeverityLevel severity;
	private final String caveat;
	private final String warning;
	/**
	 * Holds report.hasWarning() as it was at construction; buildView asks the report again instead
	 * of reading this.
	 */
	private final boolean isOn;

	private final Report report;
	private final Properties properties;

	public AnalyticView(Report report) {
		this.report = report;

		this.properties = new Properties();
		// Has to run before any applyTemplate call, because every text field below is rendered
		// from these properties; a load failure is rethrown unchecked, so construction fails.
		loadPropertiesFile();

		this.description = 				applyTemplate("description");
		this.detailedSolutionMessage = 	applyTemplate("detailedSolution");
		this.summaryMessage = 			applyTemplate("summaryMessage");
		// A severity key that is missing or not a WarningSeverityLevel constant makes valueOf
		// throw, which also aborts construction.
		this.severity = 				findSeverity();
		this.caveat = 					applyTemplate("caveat");
		this.warning = 					applyTemplate("warning");
		this.isOn = 					report.hasWarning();
		
		this.setTitle(this.summaryMessage);
	}

	public JScrollPane buildView() {
		String contents = "<html>";
		contents += "<body>";

		boolean isWarning = report.hasWarning();
		// ADVICE forces isWarning to false, which hides the banner and also the Warning and
		// Solution sections below; any other severity shows one of the two banners, chosen by
		// hasWarning.
		if (getSeverity() == WarningSeverityLevel.ADVICE) {
			isWarning = false;
		} else {
			if (isWarning) {
				contents += "<p class=\"isaproblembox\">"+ AnalyticView.IS_A_PROBLEM + "</p>";
			} else {
				contents += "<p class=\"notaproblembox\">" + AnalyticView.NOT_A_PROBLEM + "</p>";
			}
		}

		// caveat is the empty string when the properties have no caveat key, so the section is
		// skipped.
		if (!caveat.isEmpty()) {
			contents += "<p class=\"caveat\">" + caveat + "</p>";
		}
		String colour = "Green";
		if (isWarning) colour = "Red";
		if (isWarning) contents += "<p class=\"heading\">Warning</p>";
		if (isWarning) contents += "<p class=\"indentedtext\"><font style=\"color: "+ colour + ";\">" + getWarning() + "</font></p>";
		contents += "<p class=\"heading\">Description</p>";
		// Template output is inserted without escaping, so the description and solution texts must
		// already be valid HTML fragments.
		contents += getDescription();
		if (isWarning) contents += "<p class=\"heading\">Solution</p>";
		if (isWarning) contents += getDetailedSolutionMessage();

		contents += "</body>";
		contents += "</html>";

		return StyledTextArea.scrollable(contents);
	}

	public String getNavigationLabel() {
		return "Analytic";
	}

	private void loadPropertiesFile() {
		String viewName = getViewName();

		InputStream resource = null;
		try {
			// A name with no leading slash resolves against this class's package, so a report
			// class PauseReport loads Pause.properties from com/bravaza/censum/view/analytics.
			resource = this.getClass().getResourceAsStream(viewName+".properties");
			properties.load(resource);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure alike, so the stream is handed to the closer even
			// when loading threw.
			Closers.closeResource(resource, LOGGER);
		}
	}

	private String getViewName() {
		Class<? extends Report> reportClass = report.getClass();
		String reportName = reportClass.getSimpleName();

		// Cuts off the last six characters, whatever they are: "PauseReport" (11 characters) gives
		// substring(0, 5), "Pause". A simple name shorter than six characters makes substring
		// throw.
		return reportName.substring(0, reportName.length()-"Report".length());
	}

	private WarningSeverityLevel findSeverity() {
		String property = applyTemplate("severity");
		return WarningSeverityLevel.valueOf(property);
	}

	private String applyTemplate(String name) {
		String rawTemplate = properties.getProperty(name);
		
		// A missing key gives the empty string rather than null, so callers can test isEmpty.
		if (rawTemplate == null) {
			return "";
		}
		
		// Uses '$' as both delimiters, so expressions in the property texts are written as
		// $report.something$.
		ST template = new ST(rawTemplate, '$', '$');
		// Registers NumberRenderer for every Number, so template expressions can apply format
		// options to numeric report values.
		template.groupThatCreatedThisInstance.registerRenderer(Number.class, new NumberRenderer());
		template.add("report", report);

		return template.render();
	}

	public String getDescription() {
		return description;
	}

	public String getDetailedSolutionMessage() {
		return detailedSolutionMessage;
	}

	public String getSummaryMessage() {
		return summaryMessage;
	}

	public WarningSeverityLevel getSeverity() {
		return severity;
	}

	public String getCaveat() {
		return caveat;
	}

	public String getWarning() {
		return warning;
	}

	@Override
	public String toString() {
		return summaryMessage;
	}

	public boolean isOn() {
		return this.isOn;
	}


	@Override
	public String getInfoText() {
		// The info page uses the same stem as the properties file, e.g. Pause_info.html;
		// loadInfoText fills the inherited infoText field that is then returned.
		String filename = getViewName() + "_info.html";
		loadInfoText(filename);
		return infoText;
	}
}
