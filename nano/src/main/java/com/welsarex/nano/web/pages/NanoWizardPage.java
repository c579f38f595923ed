/*
 * Drives a multi-step wizard on a Click page from an ordered list of NanoStep controls, with only
 * the current step attached as a page control. next and previous move by list index through
 * setCurrentStep, which swaps the control and refreshes the step and heading model values. Steps
 * share the wizardContext map, and the page stays stateful until finish or cancel redirects to
 * redirectPage; finish first hands the context to the doFinish hook.
 */
package com.welsarex.nano.web.pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.click.Page;

public abstract class NanoWizardPage extends NanoTemplatePage {
    private static final long serialVersionUID = 1L;

    private NanoStep<?> currentStep;
    private List<NanoStep<?>> steps = new ArrayList<NanoStep<?>>();
    private Map<String, Object> wizardContext = new HashMap<String, Object>();
    private Class<? extends Page> redirectPage;

    public NanoWizardPage() {
        super();
        // Keeps this page instance, with its steps and context, across requests until finish or
        // cancel turns it off.
        setStateful(true);
        // By default the wizard redirects back to its own page class when it ends.
        setRedirectPage(this.getClass());
    }

    public NanoWizardPage(List<NanoStep<?>> steps) {
        super();
        this.setSteps(steps);
        setStateful(true);
        setRedirectPage(this.getClass());
    }

    public Class<?> getRedirectPage() {
        return redirectPage;
    }

    public void setRedirectPage(Class<? extends Page> redirectPage) {
        this.redirectPage = redirectPage;
    }

    /**
     * Initialize all the steps and set the current step to the 1st step.
     * 
     * @param steps
     */
    public void setSteps(List<NanoStep<?>> steps) {
        // Steps are copied into the page's own list, so a null or empty argument leaves no steps
        // and the current step unchanged.
        this.steps.clear();
        if (steps != null && steps.size() > 0) {
            this.steps.addAll(steps);
            for (@SuppressWarnings("rawtypes")
            NanoStep step : this.steps) {
                step.init();
            }
            // display the first step
            this.setCurrentStep(steps.get(0));
        }
    }

    /**
     * Initialize all the steps and set the current step to the 1st step.
     * 
     * @param steps
     */
    public void setSteps(NanoStep<?>... steps) {
        List<NanoStep<?>> nanoSteps = new ArrayList<NanoStep<?>>();
        for (NanoStep<?> step : steps) {
            nanoSteps.add(step);
        }

        this.setSteps(nanoSteps);
    }

    public List<NanoStep<?>> getSteps() {
        return steps;
    }

    public NanoStep<?> getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(NanoStep<?> currentStep) {
        if (this.currentStep != null) {
            this.removeControl(this.currentStep);
            this.getModel().remove("heading");
        }

        this.currentStep = currentStep;

        this.addControl(currentStep);
        this.addModel("step", currentStep);
        
        this.addModel("heading", getHeading());
    }

    /**
     * Returns the wizardContext.
     * 
     * @return the wizardContext
     */
    public Map<String, Object> getWizardContext() {
        return wizardContext;
    }

    public void addToWizardContext(String key, Object object) {
        wizardContext.put(key, object);
    }

    public void removeFromWizardContext(String key) {
        wizardContext.remove(key);
    }

    /**
     * indexOf uses equals; a step not in the list gives -1 and so counts as having no previous
     * step.
     */
    public boolean hasPreviousStep(NanoStep<?> step) {
        if (steps.indexOf(step) > 0) {
            return true;
        }
        return false;
    }

    public boolean hasNextStep(NanoStep<?> step) {
        return !isLastStep(step);
    }

    public boolean isLastStep(NanoStep<?> step) {
        int numberOfSteps = steps.size();
        int currentStepIndex = steps.indexOf(step);

        // With three steps, index 2 gives 3 == 3, true; a step not in the list gives -1, so it
        // counts as last only when the list is empty.
        if (numberOfSteps == (currentStepIndex + 1)) {
            return true;
        }
        return false;
    }
    
    public void previous() {
        int currentIndex = steps.indexOf(getCurrentStep());
        if (currentIndex > 0) {
            setCurrentStep(steps.get(currentIndex - 1));
        }
    }

    public void next() {
        // With three steps, index 1 moves to index 2 and index 2 stays; a current step not in the
        // list gives -1 and moves to the first step.
        int currentIndex = steps.indexOf(getCurrentStep());
        // stay on the last step when there is no next one
        if (currentIndex < (steps.size()-1) ) {
            setCurrentStep(steps.get(currentIndex + 1));
        }
    }

    public boolean finish() {
        doFinish(wizardContext);
        // The redirect is set after doFinish, then statefulness is cleared so the finished wizard
        // is not kept for later requests.
        this.setRedirect(redirectPage);
        this.setStateful(false);
        return true;
    }

    public boolean cancel() {
        this.setStateful(false);
        this.setRedirect(redirectPage);
        return true;
    }
    
    /**
     * Does nothing by default; subclasses act on the collected wizardContext here.
     */
    protected void doFinish(Map<String, Object> wizardContext) {

    }
    
    protected String getHeading() {
        return "";
    }

}
