/*
 * Draws the header strip above the views over a tiled texture. The logo and back/forward
 * MoveButtons sit on the left, the current view's title in the centre, and an info icon on the
 * right. Views are registered by name through addView. The panel listens on SectionChangeBus and,
 * on each change, looks up the named view, shows its title, and shows the info icon only when that
 * view has info text. Clicking the icon opens that text in a dialog. The first view registered is
 * selected at once, so the header shows it before any section change.
 */
package com.bravaza.censum.view.sections;

import com.google.common.collect.Maps;
import com.bravaza.censum.view.StyledTextArea;
import com.bravaza.censum.view.View;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HeaderPanel extends JPanel implements SectionChangeListener {
    private static final String LOGO = "jCCensum_logo_sm.png";
    private static final String INFO = "Info_24x24.png";
    private static final String INFO_TEXT_HTML_PREFIX = "<html><body style='width: 550px; background-color: white; font-family: Arial; font-size: 12pt'>";
    private static final String INFO_TEXT_HTML_SUFFIX = "</body></html>";
    
    /**
     * Loaded when the class initialises; a read failure fails class loading, because loadImage
     * rethrows it unchecked.
     */
    private static final BufferedImage BACKGROUND_IMAGE = loadImage("texture.png");
    private final ViewTimeline timeline;
    /**
     * Keyed by the name given to addView, which must equal the title published on the bus. Adding
     * a repeated name replaces the earlier view.
     */
    private final Map<String, View> views = Maps.newHashMap();
    
    private JLabel viewTitle;
    private View currentlySelectedView;
    private JLabel info;
    
    /**
     * The children are built before subscribing, so viewTitle and info exist before any onChange
     * call arrives.
     */
    public HeaderPanel() {
        super(new BorderLayout());
        this.timeline = new ViewTimeline();
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        addChildren();
        SectionChangeBus.INSTANCE.subscribe(this);
    }
    
    private void addChildren() {
        buildMoveButtons();
        buildTitle();
        buildInfoButton();
        repaint();
    }

    private void buildInfoButton() {
        info = loadImageLabel(INFO);
        info.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                showInfoText();
            }
        });
        add(info, BorderLayout.EAST);
    }
    
    private void buildTitle() {
        viewTitle = new JLabel("", SwingConstants.CENTER);
        viewTitle.setFont(new Font("Arial", Font.BOLD, 16));
        add(viewTitle, BorderLayout.CENTER);
    }

    private void buildMoveButtons() {
        Box box = Box.createHorizontalBox();
        JLabel logo = loadImageLabel(LOGO);
        box.add(logo);
        box.add(Box.createHorizontalStrut(60));
        // Both buttons share this panel's timeline, so they step through the same history.
        box.add(new MoveButton(ViewTimeline.Direction.BACK, timeline));
        box.add(new MoveButton(ViewTimeline.Direction.FORWARD, timeline));
        add(box, BorderLayout.WEST);
    }

    public void addView(String name, View view) {
        views.put(name, view);
        defaultToFirstView(name);
    }

    /**
     * Watches for the initial addition of a view and triggers a call to onChange to 
     * set the view name and display headings.
     */
    private void defaultToFirstView(String name) {
        // The size is 1 only after the first distinct name. Adding that same name again while it
        // is alone fires onChange again.
        if (views.size() == 1) {
            onChange(this, name);
        }
    }
    
    private void showInfoText() {
        // Needs a selected view, because the icon is visible only after onChange has set one. The
        // prefix fixes the dialog text to 550 px wide on a white background.
        String infoText = INFO_TEXT_HTML_PREFIX + currentlySelectedView.getInfoText() + INFO_TEXT_HTML_SUFFIX;
        StyledTextArea infoArea = new StyledTextArea(infoText);
        JOptionPane.showMessageDialog(this, infoArea); 
    }
            
    private static JLabel loadImageLabel(String path) {
        BufferedImage image = loadImage(path);
        return new JLabel(new ImageIcon(image));
    }

    private static BufferedImage loadImage(String path) {
        try {
            // The IOException is rethrown unchecked, so neither callers nor the static initialiser
            // need to handle it.
            return ImageIO.read(HeaderPanel.class.getResource(path));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void onChange(Object origin, String title) {
        // The title must name a view added through addView; otherwise the lookup returns null and
        // the next line fails.
        currentlySelectedView = views.get(title);
        viewTitle.setText(currentlySelectedView.getTitle());
        info.setVisible(currentlySelectedView.hasInfoText());
    }
    
    public Collection<View> getViews() {
        return views.values();
    }
    
    public View getCurrentlySelectedView() {
        return currentlySelectedView;
    }
    
    @Override
    public void paint(Graphics g) {
        // Draws the texture instead of the normal component painting, then paints the children on
        // top.
        paintBackground(g);
        super.paintChildren(g);
    }

    private void paintBackground(Graphics g) {
        int height = getHeight();
        int width = getWidth();
        int imageWidth = BACKGROUND_IMAGE.getWidth();
        int imageHeight = BACKGROUND_IMAGE.getHeight();
        // Tiles from the origin. For example, a 500 px width with a 64 px tile draws columns at x
        // 0 to 448, eight in all, with the last clipped at the edge.
        for (int x = 0; x < width; x += imageWidth) {
            for (int y = 0; y < height; y += imageHeight) {
                g.drawImage(BACKGROUND_IMAGE, x, y, null, null);
            }
        }
    }
}
